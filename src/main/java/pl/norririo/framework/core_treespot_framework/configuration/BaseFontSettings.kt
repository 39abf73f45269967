package pl.norririo.framework.core_treespot_framework.configuration

/**
 * How HTML descriptions are styled in web views (WebViewDecorator): the font file and its
 * family name, the text colour and the text size, as CSS values. The font is the device's own
 * Roboto, so no font file ships with the app.
 */
open class BaseFontSettings {
    open val WEB_VIEW_FONT_PATH = "file:///system/fonts/Roboto-Regular.ttf"
    open val WEB_VIEW_FONT = "Roboto"
    open val WEB_VIEW_FONT_COLOR = "#212121"
    open val WEB_VIEW_FONT_SIZE = "15px"
}
