/*
 * Turns HTML into styled text for display and cleans it up. createSpannableStringFromHTML parses
 * HTML into a SpannableString. processString then runs that string through four steps in order: it
 * hides link underlines, shrinks blank lines between paragraphs, restyles blockquotes and trims
 * trailing whitespace. Each of the first three steps copies text and spans into a new
 * SpannableStringBuilder and returns a fresh SpannableString. stripHTMLTagsExceptItalics works
 * separately on raw HTML and returns plain text that keeps its italic tags.
 */
package com.zalsanex.zalsanex.helpers

import android.text.Html
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.QuoteSpan
import android.text.style.RelativeSizeSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import androidx.core.content.ContextCompat
import com.zalsanex.zalsanex.ZalsanexApplication
import com.zalsanex.zalsanex.R
import java.util.regex.Pattern

object TextViewHelper {
    fun createSpannableStringFromHTML(html: String): SpannableString {
        return SpannableString(
            Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        ).also {
            // The parsed string is mutable, so Fonts.updateStyleFontSpans can work on it in place
            // before it is returned.
            Fonts.updateStyleFontSpans(it)
        }
    }

    fun stripHTMLTagsExceptItalics(htmlBody: String): String {
        // Regex to match block-level tags: blockquote, p, br, h2, h3
        val blockTagsRegex = "<(?=/?(blockquote|p|br|h2|h3))[^>]+>".toRegex()
        // Block tags become a space so words from adjacent paragraphs stay apart. For example,
        // "<p>Hi</p><b>x</b>" becomes " Hi <b>x</b>", and the next pass drops the <b> tags to give
        // " Hi x".
        val strippedBlockTags = htmlBody.replace(blockTagsRegex, " ")

        // Regex to match other HTML tags except <i> and <em>
        val otherTagsRegex = "<(?!/?(i|em))[^>]+>".toRegex()
        // These tags are removed with nothing left in their place, while <i>, <em> and their
        // closing tags survive.
        val strippedOtherTags = strippedBlockTags.replace(otherTagsRegex, "")

        // Replace non-breaking spaces with regular spaces
        return strippedOtherTags.replace("\u00A0", " ")
    }


    /**
     * Trimming runs last and returns a subSequence of the spanned text, which keeps the spans
     * inside the kept range.
     */
    fun processString(string: SpannableString): CharSequence {
        val withoutHyperlinkUnderlines = stripLinkUnderlines(string)
        val withoutParagraphs = reduceParagraphSpacing(withoutHyperlinkUnderlines)
        val withFixedBlockquotes = fixBlockquotes(withoutParagraphs)
        val trimmed = trimTrailingWhitespace(withFixedBlockquotes)
        return trimmed
    }

    private fun stripLinkUnderlines(string: SpannableString): SpannableString {

        val strippedClickableSpanString = SpannableStringBuilder().apply {
            append(string, 0, string.length)

            val clickableSpans: Array<URLSpan> = string
                .getSpans(0, string.length, URLSpan::class.java)

            // Each URLSpan range gets a second span whose drawing turns underline off. The URLSpan
            // itself stays, so links stay clickable.
            clickableSpans.forEach { stripUnderlineStringSpan ->
                setSpan(object : UnderlineSpan() {
                    override fun updateDrawState(tp: TextPaint) {
                        tp.isUnderlineText = false
                    }
                }, string.getSpanStart(stripUnderlineStringSpan), string.getSpanEnd(stripUnderlineStringSpan), 0)
            }
        }.let(SpannableString::valueOf)
        return strippedClickableSpanString
    }


    private fun reduceParagraphSpacing(string: SpannableString): SpannableString {
        // This matches only a newline that comes directly after another newline. For "a\n\nb" that
        // is the newline at index 2, so the blank line between paragraphs is drawn at half size
        // and single line breaks stay as they are.
        val pattern: Pattern = Pattern.compile("(?<=\n)\n")
        val noSpaceAtEnd = SpannableStringBuilder().apply {
            append(string, 0, string.length)
            val matcher = pattern.matcher(string)
            while (matcher.find()) {
                val start = matcher.start()
                val end = matcher.end()
                this.setSpan(
                    RelativeSizeSpan(.5f),
                    start,
                    end,
                    0
                )
            }
        }.let(SpannableString::valueOf)
        return noSpaceAtEnd
    }

    private fun fixBlockquotes(string: SpannableString): SpannableString {
        val fixedQuotes = SpannableStringBuilder().apply {
            append(string, 0, string.length)
            // Without a context no color or dimension can be read, so the input is returned
            // unstyled. This return leaves the whole function, not just the apply block.
            val context = ZalsanexApplication.getContext() ?: return string
            string.getSpans(0, string.length, QuoteSpan::class.java).forEach {
                setSpan(object : QuoteSpan(
                    ContextCompat.getColor(context, R.color.textColorSecondary)
                ) {
                    // Quote text is inset by the activity horizontal margin plus 2 px on first and
                    // later lines alike.
                    override fun getLeadingMargin(first: Boolean):Int = context.resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin) + 2
                }, string.getSpanStart(it), string.getSpanEnd(it), 0)
                removeSpan(it)
            }
        }.let(SpannableString::valueOf)
        return fixedQuotes
    }

    private fun trimTrailingWhitespace(source: CharSequence?): CharSequence {
        if (source == null) return ""
        var i = source.length
        // This walks back from the end. For "ab\n\n" it stops at i = 1 and returns "ab". An
        // all-whitespace string ends at i = -1 and gives an empty sequence.
        while (--i >= 0 && Character.isWhitespace(source[i])) {
        }
        return source.subSequence(0, i + 1)
    }
}
