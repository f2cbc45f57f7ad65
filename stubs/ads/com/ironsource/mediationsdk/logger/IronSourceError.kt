// Stand-in for the IronSource mediation SDK (not the real SDK): an error with a code and message.
package com.ironsource.mediationsdk.logger

class IronSourceError(val errorCode: Int, val errorMessage: String?)
