package pl.norririo.framework.core_treespot_framework.imageManager

/**
 * The size variant of a photo that the data server scales it to (the "size" query of its URL).
 */
enum class ImageSize(val text: String) {
    XSMALL("xsmall"),
    MEDIUM("medium")
}
