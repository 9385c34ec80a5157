/*
 * The private constructor leaves of as the only way to build one.
 */
package appset

/** The request code that CompatWrapper.create was given. */
class CodeMapping private constructor(@JvmField val code: Int) {
    companion object {
        @JvmStatic
        fun of(code: Int) = CodeMapping(code)
    }
}
