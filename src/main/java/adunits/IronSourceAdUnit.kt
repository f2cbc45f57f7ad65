package adunits

/** The IronSource ad units AdsManager asks the SDK to initialise. */
enum class IronSourceAdUnit { BANNER, INTERSTITIAL, REWARDED_VIDEO, OFFERWALL }
