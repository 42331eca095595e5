/*
 * Shows a film's release information as a list with two kinds of rows: date rows list the
 * countries with a release on that day, and country rows list one country's releases.
 * getItemViewType maps each row subtype to a view-type constant, and onCreateViewHolder inflates
 * the matching binding for it. onBindViewHolder casts the holder back to that type and fills a
 * child container with one view per release. Each child's text is a spanned string styled per
 * part, and flag images are loaded from a URL through Coil.
 */
package com.zalsanex.zalsanex.ui.item

import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.text.buildSpannedString
import androidx.core.text.inSpans
import androidx.recyclerview.widget.RecyclerView
import coil.decode.SvgDecoder
import coil.load
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.label
import com.zalsanex.zalsanex.databinding.ItemReleaseCountryInfoBinding
import com.zalsanex.zalsanex.databinding.ItemReleaseCountryRowBinding
import com.zalsanex.zalsanex.databinding.ItemReleaseDateInfoBinding
import com.zalsanex.zalsanex.databinding.ItemReleaseDateRowBinding
import com.zalsanex.zalsanex.extensions.appendSpace
import com.zalsanex.zalsanex.extensions.space
import com.zalsanex.zalsanex.util.BasicListAdapter
import com.zalsanex.zalsanex.util.span.RoundedBorderSpan
import java.net.URL
import kotlinx.datetime.LocalDate
import kotlinx.datetime.format.MonthNames
import kotlinx.datetime.format.Padding

class FilmReleaseListAdapter : BasicListAdapter<ReleaseRow>() {
    companion object {
        /**
         * View-type constants shared by getItemViewType and onCreateViewHolder; both must use the
         * same values or binding will cast the wrong holder.
         */
        private const val COUNTRY_ROW = 0
        private const val DATE_ROW = 1
    }

    /**
     * The when has no else branch, so every ReleaseRow subtype must be listed here; a new subtype
     * will not compile until it gets a view type.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is ReleaseRow.CountryRow -> COUNTRY_ROW
            is ReleaseRow.DateRow -> DATE_ROW
        }
    }

    /**
     * Views are inflated with attachToRoot false because RecyclerView attaches item views itself;
     * any view type other than the two constants throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            COUNTRY_ROW -> CountryRowViewHolder(
                ItemReleaseCountryRowBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
            DATE_ROW -> DateRowViewHolder(
                ItemReleaseDateRowBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
            else -> throw IllegalArgumentException("$viewType is Unknown")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Colors are resolved from the holder's context on each bind; certColor fills the rounded
        // badge drawn behind certification text.
        val certColor = ContextCompat.getColor(holder.itemView.context, R.color.tag_background_color)
        val strokeColor = ContextCompat.getColor(holder.itemView.context, R.color.windowBackground)

        // The format is rebuilt on every bind: the day has no padding (day 5 prints as "5", not
        // "05"), then the English abbreviated month name, then the year, with single spaces
        // between them.
        val dateFormat = LocalDate.Format {
            dayOfMonth(padding = Padding.NONE)
            space()
            monthName(MonthNames.ENGLISH_ABBREVIATED)
            space()
            year()
        }

        when (val data = getItem(position)) {
            is ReleaseRow.DateRow -> {
                // This cast only holds because onCreateViewHolder created a DateRowViewHolder for
                // DATE_ROW; a mismatch would throw ClassCastException.
                val dateRowViewHolder =
                    holder as DateRowViewHolder

                dateRowViewHolder.binding.dateView.text = dateFormat.format(data.date)
                // Holders are recycled, so children added by an earlier bind must be cleared
                // first, or release lines from other rows would pile up.
                dateRowViewHolder.binding.countryContainer.removeAllViews()

                // Each child is inflated without a parent and only joins the container through
                // addView at the end of this loop.
                data.releases.forEach { releaseCountryInfo ->
                    val infoBinding = ItemReleaseDateInfoBinding.inflate(
                        LayoutInflater.from(dateRowViewHolder.binding.countryContainer.context),
                        null,
                        false
                    )

                    val country = releaseCountryInfo.country

                    infoBinding.flagIcon.loadCountryFlag(country.flagUrl)

                    // The country name is always shown, and the certification and note are added
                    // only when they are present.
                    infoBinding.description.text = buildSpannedString {
                        inSpans(
                            TextAppearanceSpan(
                                infoBinding.description.context,
                                R.style.Theme_Zalsanex_Text_FilmRelease_PrimaryDescription
                            )
                        ) {
                            append(country.name)
                        }

                        // isNullOrBlank skips null, empty and whitespace-only values, so no stray
                        // space or empty badge is drawn.
                        if (!releaseCountryInfo.certification.isNullOrBlank()) {
                            appendSpace()

                            // Two spans cover the same text: one sets the certification style, and
                            // RoundedBorderSpan draws the colored badge with the corner radius
                            // taken from follow_button_corner_radius.
                            inSpans(
                                TextAppearanceSpan(
                                    infoBinding.description.context,
                                    R.style.Theme_Zalsanex_Text_FilmRelease_Certification
                                ),
                                RoundedBorderSpan(
                                    certColor,
                                    infoBinding.root.context.resources.getDimension(R.dimen.follow_button_corner_radius)
                                )
                            ) {
                                append(releaseCountryInfo.certification)
                            }
                        }

                        // The note stays on the same line as the country, separated by a space,
                        // unlike country rows where it starts a new line.
                        if (!releaseCountryInfo.note.isNullOrBlank()) {
                            appendSpace()

                            inSpans(
                                TextAppearanceSpan(
                                    infoBinding.description.context,
                                    R.style.Theme_Zalsanex_Text_FilmRelease_SecondaryDescription
                                )
                            ) {
                                append(releaseCountryInfo.note)
                            }
                        }

                    }

                    dateRowViewHolder.binding.countryContainer.addView(infoBinding.root)
                }
            }
            is ReleaseRow.CountryRow -> {
                val countryRowViewHolder =
                    holder as CountryRowViewHolder

                // The country name and flag are set once per row, and each release below becomes
                // its own line of text in infoContainer.
                countryRowViewHolder.binding.countryName.text = data.country.name
                countryRowViewHolder.binding.flagIcon.loadCountryFlag(data.country.flagUrl)
                // Cleared for the same recycling reason as countryContainer in date rows.
                countryRowViewHolder.binding.infoContainer.removeAllViews()

                data.releases.forEach { release ->
                    val dateInfoBinding = ItemReleaseCountryInfoBinding.inflate(
                        LayoutInflater.from(countryRowViewHolder.binding.root.context),
                        null,
                        false
                    )

                    dateInfoBinding.root.text = buildSpannedString {
                        inSpans(
                            TextAppearanceSpan(
                                dateInfoBinding.root.context,
                                R.style.Theme_Zalsanex_Text_FilmRelease_PrimaryDescription
                            )
                        ) {
                            // Uses the same day-month-year format as the date rows, so both row
                            // kinds show dates alike.
                            append(dateFormat.format(release.releaseDate.kLocalDate))
                        }

                        appendSpace()

                        inSpans(
                            TextAppearanceSpan(
                                dateInfoBinding.root.context,
                                R.style.Theme_Zalsanex_Text_FilmRelease
                            )
                        ) {
                            // The release type is shown by its label extension, in the plain
                            // film-release text style.
                            append(release.type.label)
                        }

                        if (!release.certification.isNullOrBlank()) {
                            appendSpace()

                            inSpans(
                                TextAppearanceSpan(
                                    dateInfoBinding.root.context,
                                    R.style.Theme_Zalsanex_Text_FilmRelease_Certification
                                ),
                                RoundedBorderSpan(
                                    certColor,
                                    dateInfoBinding.root.context.resources.getDimension(R.dimen.follow_button_corner_radius)
                                )
                            ) {
                                append(release.certification)
                            }
                        }

                        // A note goes on a new line below the date, type and certification;
                        // without a note, a trailing space is appended instead.
                        if (!release.note.isNullOrBlank()) {
                            append('\n')

                            inSpans(
                                TextAppearanceSpan(
                                    dateInfoBinding.root.context,
                                    R.style.Theme_Zalsanex_Text_FilmRelease_SecondaryDescription
                                )
                            ) {
                                append(release.note)
                            }
                        } else {
                            appendSpace()
                        }
                    }

                    countryRowViewHolder.binding.infoContainer.addView(dateInfoBinding.root)
                }
            }
        }
    }

    // Flags are served as SVG, so they go through the SVG decoder.
    private fun ImageView.loadCountryFlag(flagUrl: URL?) {
        // The URL is passed as a string, and the placeholder is shown until the image has loaded,
        // after which it crossfades into the flag.
        load(flagUrl?.toString()) {
            decoderFactory { result, options, _ -> SvgDecoder(result.source, options) }
            crossfade(true)
            placeholder(R.drawable.crew_background)
        }
    }

    /**
     * Both holders only keep their binding, so the bind code can reach the row's views and child
     * containers without looking them up again.
     */
    private class DateRowViewHolder(val binding: ItemReleaseDateRowBinding) : RecyclerView.ViewHolder(binding.root)
    private class CountryRowViewHolder(val binding: ItemReleaseCountryRowBinding) : RecyclerView.ViewHolder(binding.root)
}
