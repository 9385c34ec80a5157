package text

object StringFunctions {
    @JvmStatic
    fun trim(text: CharSequence): CharSequence = text.trim()
}
