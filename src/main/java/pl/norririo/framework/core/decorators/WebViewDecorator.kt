package pl.norririo.framework.core.decorators

/**
 * Wraps an HTML fragment into a whole page whose CSS carries the chosen settings, for
 * WebView.loadData*. The font, colour and size are CSS values (a font file URL, a colour such
 * as "#212121", a size such as "16px").
 */
class WebViewDecorator {
    private val css = StringBuilder()

    fun removeHorizontalScroll() = apply {
        css.append("body{overflow-x:hidden;word-wrap:break-word}img,iframe,video,table{max-width:100%;height:auto}")
    }

    fun setTextAligment(alignment: String) = apply { css.append("body{text-align:$alignment}") }

    fun setFont(path: String, name: String) = apply {
        css.append("@font-face{font-family:'$name';src:url('$path')}body{font-family:'$name'}")
    }

    fun setFontColor(color: String) = apply { css.append("body{color:$color}") }

    fun setFontSize(size: String) = apply { css.append("body{font-size:$size}") }

    fun build(content: String) =
        "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">" +
                "<style>$css</style></head><body>$content</body></html>"
}
