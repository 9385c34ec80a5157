package webcompat

/** A place where the WebView start-up ran. */
class StartupCallSite
