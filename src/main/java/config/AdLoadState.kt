package config

/** The load state of an ad: the same enum the audience closures know as AdConfig.LoadState. */
typealias AdLoadState = AdConfig.LoadState
