package config

/** The load state of an ad: AdConfig.LoadState, as AdsManager and its listeners name it. */
typealias AdLoadState = AdConfig.LoadState
