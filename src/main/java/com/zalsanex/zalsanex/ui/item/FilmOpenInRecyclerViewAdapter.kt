/*
 * Shows the film's external links as pill buttons, leaving out ticket links, and opens the right
 * target when one is tapped. IMDb links open the IMDb app when its package is installed, and the
 * web address otherwise. JustWatch links get a source added and open through an external intent.
 * Every other link opens in the app's own web screen. If no activity can handle an external
 * intent, an error snackbar is shown.
 */
package com.zalsanex.zalsanex.ui.item

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.fragment.app.findFragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.zalsanex.api.model.Film
import com.zalsanex.api.model.Link
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.showErrorSnackBar
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.ui.navigation.Route
import com.zalsanex.zalsanex.util.UrlUtil
import java.util.Locale

class FilmOpenInRecyclerViewAdapter(
    film: Film?,
    private val context: Context
) : RecyclerView.Adapter<FilmOpenInRecyclerViewAdapter.ViewHolder>() {

    /**
     * orEmpty covers a null film or null links by giving an empty list. Positions and getItemCount
     * both index this filtered list, not the film's full list.
     */
    private val links = film?.links.orEmpty().filter { it.type != Link.Type.Tickets }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val link = links[position]
        when (val type = link.type) {
            // The Zalsanex link shows a localized label; other types show their enum name in
            // upper case.
            Link.Type.Zalsanex -> holder.textView.text = context.getString(R.string.web)
            else -> holder.textView.text = type.name.uppercase(Locale.getDefault())
        }
        holder.mView.setOnClickListener { view ->
            // Handle imdb case
            // If the app exists open it with the url
            // Else open the external site
            if (link.type == Link.Type.Imdb) {
                // getPackageInfo throws when the package is not installed, so any exception from
                // it is taken to mean the app is absent.
                val isImdbAppAvailable = runCatching { context.packageManager.getPackageInfo("com.imdb.mobile", 0) }.exceptionOrNull() == null
                // With the app installed, the link id is used in an app-specific URI. Otherwise
                // the link's plain URL is used.
                val imdbUrl = if (isImdbAppAvailable) "imdb:///title/${link.id}" else link.url.toString()
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(imdbUrl))
                try {
                    context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    view.findFragment<Fragment>().showErrorSnackBar(
                        "No browser available to open the URL.",
                        Snackbar.LENGTH_SHORT
                    )
                }
            } else if (link.type == Link.Type.Justwatch) {
                // The link's URL string is parsed with a fallback base, and a source marker is
                // then added before the intent is built.
                val intent = Intent(Intent.ACTION_VIEW, UrlUtil.addJustwatchSource(UrlUtil.parseUrlStringToUri(link.url.toString(), "https://justwatch.com")))
                try {
                    context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    view.findFragment<Fragment>().showErrorSnackBar(
                        "No browser available to open the URL.",
                        Snackbar.LENGTH_SHORT
                    )
                }
            } else {
                // Links that are neither IMDb nor JustWatch stay inside the app and are passed as
                // a string to the web route.
                view.findNavController().navigate(Route.Web(link.url.toString())) {
                    slideAnimations()
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_open_in_pill,
            parent,
            false
        )
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = links.size

    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        /**
         * The layout's root view must be a Button, or this cast throws when the holder is created.
         */
        var textView: Button = mView as Button
    }
}
