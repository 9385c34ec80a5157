/*
 * Any() equals only itself, so no real value can collide with it.
 */
package flowinternal

object NullSymbol {
    /** Stands for a stored null. */
    @JvmField val marker = Any()
}
