package com.brilaria.sapling.utils

object HtmlUtils {

    private const val HEAD = "<head>" +
            "<meta charset=\"utf-8\">" +
            "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=3.0, user-scalable=yes\">" +
            "<style>" +
            "html,body{margin:0;padding:0;word-wrap:break-word;}" +
            "img{max-width:100%;width:100%;height:auto;display:block;}" +
            "video{max-width:100%;width:100%;height:auto;}" +
            "</style>" +
            "</head>"

    /**
     * Wraps an HTML fragment (e.g. a rich-text article body from the server) in a whole page that
     * fits the screen width: images fill the width and keep their ratio. null gives an empty
     * page.
     */
    fun getHtmlData(body: String?): String {
        return "<!DOCTYPE html><html>$HEAD<body>${body ?: ""}</body></html>"
    }

    /**
     * A page showing the one image img (a URL or a path, resolved against the WebView's base URL)
     * across the full width, e.g. a long picture or a report scan. When img is already HTML
     * markup it is wrapped as it is.
     */
    fun getHtmlFormatLongPic(img: String?): String {
        val value = img ?: ""
        if (value.trimStart().startsWith("<")) {
            return getHtmlData(value)
        }
        val src = value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;")
        return getHtmlData("<img src=\"$src\" alt=\"\"/>")
    }
}
