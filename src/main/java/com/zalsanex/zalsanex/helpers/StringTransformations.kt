/*
 * Converts text between the editor's HTML and a newline-based markup that keeps inline, link and
 * blockquote tags. It also holds small helpers for possessives, plurals, initials and
 * capitalization. Editor HTML is normalized, cleaned by Jsoup to a fixed tag list, and then
 * reduced by ordered regex replacements. The reverse path turns newlines back into <br> and wraps
 * quote text in paragraphs.
 */
package com.zalsanex.zalsanex.helpers

import android.text.TextUtils
import org.apache.commons.lang3.StringUtils
import org.apache.commons.text.StringEscapeUtils
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.safety.Safelist

object StringTransformations {
    /**
     * Adjacent paragraphs become a double <br> before the remaining p tags are removed, so
     * "<p>a</p><p>b</p>" gives "a<br><br>b".
     */
    fun transformToEditorHTML(html: String): String {
        return html.replace("(?i)</p><p>".toRegex(), "<br><br>")
            .replace("(?i)<p>".toRegex(), "")
            .replace("(?i)</p>".toRegex(), "")
    }

    /**
     * Removes p tags only between "<blockquote>" (matched case-sensitively) and the next
     * "</blockquote>", then resumes at that closing tag; an unclosed quote is kept as is. For
     * example, "a<blockquote><p>q</p></blockquote>b" gives "a<blockquote>q</blockquote>b".
     */
    fun removeParagraphsFromBlockquote(str:String):String{
        var str =str
        var retval = ""
        var isfinished = false
        while(!isfinished ) {
            var startindex = str.indexOf("<blockquote>")
            if (startindex < 0) {
                retval = retval + str
                isfinished = true
            } else {
                val startPre = str.substring(0, startindex)
                retval = retval + startPre
                val startstr = str.substring(startindex)
                val endindex = startstr.indexOf("</blockquote>")
                if (endindex >= 0) {
                    val current = startstr.substring(0, endindex)
                    val noParagraphs = current.replace("(?i)<p>".toRegex(), "").replace("(?i)</p>".toRegex(), "")
                    retval = retval + noParagraphs
                    str = startstr.substring(endindex)
                } else {
                    retval = retval + startstr
                    isfinished = true
                }
            }
        }
        return retval
    }

    /**
     * normalizeBreaks runs first so that every <br/> form matches <br> below. prettyPrint(false)
     * stops Jsoup from adding line breaks, and the original newlines are then deleted so only
     * newlines made from tags remain.
     */
    fun transformEditorHTMLToLBML(editorHTML: String) = normalizeBreaks(editorHTML)
        .let {
            Jsoup.clean(
                it,
                "https://site.example",
                Safelist.none()
                    .addTags("p", "div", "br", "b", "i", "strong", "em", "blockquote", "a")
                    .addAttributes("a", "href"),
                Document.OutputSettings().prettyPrint(false)
            )
        }
        .replace("\\n".toRegex(), "")
        .replace("(?i)<div><br></div>".toRegex(), "\n")
        .replace("(?i)<div>".toRegex(), "\n")
        .replace("(?i)</div>".toRegex(), "")
        .replace("(?i)</p><p>".toRegex(), "\n\n")
        .replace("(?i)<p>".toRegex(), "\n")
        .replace("(?i)</p>".toRegex(), "")
        .replace("(?i)<br>".toRegex(), "\n")
        .replace("(?i)<blockquote>\\s*".toRegex(), "<blockquote>")
        .replace("(?i)\\s*</blockquote>".toRegex(), "</blockquote>")
        .let { StringEscapeUtils.unescapeHtml4(it) }
        // Turn non-breaking spaces into plain spaces.
        .replace(160.toChar(), 32.toChar())
        .trim { it <= ' ' }

    /**
     * On the reverse path, newlines become <br>, one <br> touching a blockquote tag is dropped,
     * and quote text is wrapped in a paragraph; "x\n<blockquote>q</blockquote>" gives
     * "x<blockquote><p>q</p></blockquote>".
     */
    fun transformLBMLToEditorHTML(lbml: String) = normalizeNewlines(lbml)
        .replace("\\n".toRegex(), "<br>")
        .trim { it <= ' ' }
        .replace("<br><blockquote>".toRegex(), "<blockquote>")
        .replace("</blockquote><br>".toRegex(), "</blockquote>")
        .replace("<blockquote>".toRegex(), "<blockquote><p>")
        .replace("</blockquote>".toRegex(), "</p></blockquote>")

    fun String.lbmlToEditorHTML() = normalizeNewlines(this)
        .replace("\\n".toRegex(), "<br>")
        .trim { it <= ' ' }
        .replace("<br><blockquote>".toRegex(), "<blockquote>")
        .replace("</blockquote><br>".toRegex(), "</blockquote>")
        .replace("<blockquote>".toRegex(), "<blockquote><p>")
        .replace("</blockquote>".toRegex(), "</p></blockquote>")

    /**
     * Keeps only the text, then turns entities such as &amp; back into characters.
     */
    fun stripMarkup(html: String): String = StringEscapeUtils.unescapeHtml4(Jsoup.clean(html, Safelist.none()))

    fun normalizeBreaks(string: String) = string.replace("(?i)<br\\s*[\\/]?>".toRegex(), "<br>")

    fun normalizeNewlines(string: String): String {
        var string = string
        // CRLF is replaced before a lone CR; otherwise each CRLF would become two newlines.
        string = string.replace("\\r\\n".toRegex(), "\n")
        string = string.replace("\\r".toRegex(), "\n")
        return string
    }

    /**
     * "James" gives "James’" and "cat" gives "cat’s"; only the last letter is checked.
     */
    fun possessify(string: String): String {
        return if (string.endsWith("s") || string.endsWith("S")) {
            string + "’"
        } else {
            string + "’s"
        }
    }

    /**
     * Words of one letter, and empty words from repeated spaces, are skipped. More than three
     * initials collapse to the first and last, so "Anna Bell Cole Dean" gives "AD".
     */
    fun initials(string: String): String {
        val words = string.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        var result = StringBuilder()
        for (word in words) {
            if (word.length > 1) {
                result.append(word[0])
            }
        }
        val resultString = result.toString()
        if (resultString.length > 3) {
            result = StringBuilder()
            result.append(resultString[0]).append(resultString[resultString.length - 1])
            return result.toString()
        }
        return resultString
    }

    fun pluralize(string: String): String {
        return if (string.endsWith("s") || string.endsWith("S")) {
            string
        } else string + "s"
    }

    /**
     * Only a count of exactly 1 keeps the singular; 0 and negative counts pluralize.
     */
    fun pluralizeForCount(count: Int, singularString: String) = if (count != 1) {
        pluralize(singularString)
    } else {
        singularString
    }

    fun enforceLeftToRight(string: String): String {
        return "\u200E$string"
    }

    /**
     * Splits on every whitespace character and rejoins with single spaces, so tabs and newlines
     * become spaces; only first letters change.
     */
    fun capitalize(string: String): String {
        var words = ArrayList<String>()
        for (word in string.split("\\s".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()) {
            words.add(StringUtils.capitalize(word))
        }
        return TextUtils.join(" ", words)
    }

    fun capitalizeFirst(string: String): String = StringUtils.capitalize(string)

}
