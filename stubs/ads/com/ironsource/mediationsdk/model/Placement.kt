// Stand-in for the IronSource mediation SDK (not the real SDK): a placement and its reward.
package com.ironsource.mediationsdk.model

class Placement(val placementName: String?, val rewardName: String?, val rewardAmount: Int)
