/*
 * Decides whether the current member may customise a film's backdrop, with Film and FilmSummary
 * sharing one rule.
 */
package com.zalsanex.zalsanex.api.extensions

import com.zalsanex.api.model.Film
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.zalsanex.services.CurrentMemberManager
import java.net.URL

/**
 * Needs a signed-in member and a picker URL. After that, either canHaveCustomBackdrops being
 * exactly true or the film's backdropCustomisable flag is enough. A null canHaveCustomBackdrops
 * with backdropCustomisable false gives false.
 */
private fun canICustomiseBackdrop(
  backdropPickerUrl: URL?,
  backdropCustomisable: Boolean,
): Boolean {
  val member = CurrentMemberManager.currentMemberAccount ?: return false
  if (backdropPickerUrl == null) return false
  return member.canHaveCustomBackdrops == true || backdropCustomisable
}

val FilmSummary.canICustomiseBackdrop: Boolean
  get() = canICustomiseBackdrop(backdropPickerUrl, backdropCustomisable)

val Film.canICustomiseBackdrop: Boolean
  get() = canICustomiseBackdrop(backdropPickerUrl, backdropCustomisable)
