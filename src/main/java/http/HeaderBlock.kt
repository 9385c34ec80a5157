package http

/** Headers as the flat array [name0, value0, name1, value1, ...]. */
class HeaderBlock(@JvmField val namesAndValues: Array<String>)
