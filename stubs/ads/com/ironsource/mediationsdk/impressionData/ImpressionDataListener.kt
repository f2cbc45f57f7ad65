// Stand-in for the IronSource mediation SDK (not the real SDK): the impression-data listener type.
package com.ironsource.mediationsdk.impressionData

interface ImpressionDataListener
