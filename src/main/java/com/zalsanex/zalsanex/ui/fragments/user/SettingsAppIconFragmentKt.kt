/*
 * Maps each AppIcon to its label string and launcher drawable, and changes the home-screen icon by
 * switching which launcher component is enabled. setIcon and getIcon both use the component named
 * by each entry's componentName, resolved against this package through ComponentName(context,
 * name). setIcon writes the enabled states and getIcon reads them back. Both when expressions list
 * every entry without an else branch, so a new AppIcon entry will not compile until it has a label
 * and an asset here.
 */
@file:JvmName("SettingsAppIconFragmentKt")

package com.zalsanex.zalsanex.ui.fragments.user

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.zalsanex.zalsanex.R

/**
 * This string resource is shown in the confirmation route and in the success snackbar.
 */
@get:StringRes
val AppIcon.label: Int get() = when (this) {
    AppIcon.Primary -> R.string.settings_app_icon_primary
    AppIcon.BlackSwan -> R.string.settings_app_icon_blackswan
    AppIcon.TheGrey -> R.string.settings_app_icon_thegrey
    AppIcon.WhiteSquall -> R.string.settings_app_icon_whitesquall
    AppIcon.LegoBatman -> R.string.settings_app_icon_legobatman
    AppIcon.BlueVelvet -> R.string.settings_app_icon_bluevelvet
    AppIcon.TheColorPurple -> R.string.settings_app_icon_thecolorpurple
    AppIcon.GreenRoom -> R.string.settings_app_icon_greenroom
    AppIcon.Twilight -> R.string.settings_app_icon_twilight
    AppIcon.MysteriousSkin -> R.string.settings_app_icon_mysteriousskin
    AppIcon.ButImACheerleader -> R.string.settings_app_icon_butimacheerleader
    AppIcon.PrettyInPink -> R.string.settings_app_icon_prettyinpink
    AppIcon.LittleMissSunshine -> R.string.settings_app_icon_littlemisssunshine
    AppIcon.TheWolfOfSnowHollow -> R.string.settings_app_icon_thewolfofsnowhollow
    AppIcon.TheNeonDemon -> R.string.settings_app_icon_theneondemon
    AppIcon.ColorOutOfSpace -> R.string.settings_app_icon_coloroutofspace
    AppIcon.Horrorville -> R.string.settings_app_icon_horrorville
    AppIcon.ThereWillBeBlood -> R.string.settings_app_icon_therewillbeblood
    AppIcon.BlackChristmas -> R.string.settings_app_icon_blackchristmas
    AppIcon.WhiteChristmas -> R.string.settings_app_icon_whitechristmas
    AppIcon.Valentines -> R.string.settings_app_icon_valentines
    AppIcon.Obsession -> R.string.settings_app_icon_obsession
    AppIcon.LaLaLand -> R.string.settings_app_icon_lalaland
    AppIcon.Backrooms -> R.string.settings_app_icon_backrooms
    AppIcon.IntoTheSpiderVerse -> R.string.settings_app_icon_intothespiderverse
    AppIcon.AcrossTheSpiderVerse -> R.string.settings_app_icon_acrossthespiderverse
    AppIcon.Barbie -> R.string.settings_app_icon_barbie
    AppIcon.Oppenheimer -> R.string.settings_app_icon_oppenheimer
    AppIcon.DreamBig -> R.string.settings_app_icon_dreambig
    AppIcon.Pride -> R.string.settings_app_icon_pride
    AppIcon.PrideProgress -> R.string.settings_app_icon_pride_progress
    AppIcon.PrideLesbian -> R.string.settings_app_icon_pride_lesbian
    AppIcon.PrideGayMen -> R.string.settings_app_icon_pride_gaymen
    AppIcon.PrideBisexual -> R.string.settings_app_icon_pride_bisexual
    AppIcon.PrideTransgender -> R.string.settings_app_icon_pride_transgender
}

/**
 * A mipmap resource for each entry; Primary uses the app's default launcher icon.
 */
@get:DrawableRes
val AppIcon.asset: Int get() = when (this) {
    AppIcon.Primary -> R.mipmap.ic_launcher
    AppIcon.BlackSwan -> R.mipmap.ic_blackswan
    AppIcon.TheGrey -> R.mipmap.ic_thegrey
    AppIcon.WhiteSquall -> R.mipmap.ic_whitesquall
    AppIcon.LegoBatman -> R.mipmap.ic_legobatman
    AppIcon.BlueVelvet -> R.mipmap.ic_bluevelvet
    AppIcon.TheColorPurple -> R.mipmap.ic_thecolorpurple
    AppIcon.GreenRoom -> R.mipmap.ic_greenroom
    AppIcon.Twilight -> R.mipmap.ic_twilight
    AppIcon.MysteriousSkin -> R.mipmap.ic_mysteriousskin
    AppIcon.ButImACheerleader -> R.mipmap.ic_butimacheerleader
    AppIcon.PrettyInPink -> R.mipmap.ic_prettyinpink
    AppIcon.LittleMissSunshine -> R.mipmap.ic_littlemisssunshine
    AppIcon.TheWolfOfSnowHollow -> R.mipmap.ic_thewolfofsnowhollow
    AppIcon.TheNeonDemon -> R.mipmap.ic_theneondemon
    AppIcon.ColorOutOfSpace -> R.mipmap.ic_coloroutofspace
    AppIcon.Horrorville -> R.mipmap.ic_horrorville
    AppIcon.ThereWillBeBlood -> R.mipmap.ic_therewillbeblood
    AppIcon.BlackChristmas -> R.mipmap.ic_blackchristmas
    AppIcon.WhiteChristmas -> R.mipmap.ic_whitechristmas
    AppIcon.Valentines -> R.mipmap.ic_valentines
    AppIcon.Obsession -> R.mipmap.ic_obsession
    AppIcon.LaLaLand -> R.mipmap.ic_lalaland
    AppIcon.Backrooms -> R.mipmap.ic_backrooms
    AppIcon.IntoTheSpiderVerse -> R.mipmap.ic_intothespiderverse
    AppIcon.AcrossTheSpiderVerse -> R.mipmap.ic_acrossthespiderverse
    AppIcon.Barbie -> R.mipmap.ic_barbie
    AppIcon.Oppenheimer -> R.mipmap.ic_oppenheimer
    AppIcon.DreamBig -> R.mipmap.ic_dreambig
    AppIcon.Pride -> R.mipmap.ic_pride
    AppIcon.PrideProgress -> R.mipmap.ic_pride_progress
    AppIcon.PrideLesbian -> R.mipmap.ic_pride_lesbian
    AppIcon.PrideGayMen -> R.mipmap.ic_pride_gaymen
    AppIcon.PrideBisexual -> R.mipmap.ic_pride_bisexual
    AppIcon.PrideTransgender -> R.mipmap.ic_pride_transgender
}

/**
 * Disables the component of every entry whose name differs from the chosen one, then enables the
 * chosen one. Because names are compared rather than entries, an entry that shares the chosen
 * component's name is skipped, so the chosen component is never disabled. DONT_KILL_APP asks the
 * system not to stop the running process. runCatching turns any exception into a failed Result,
 * which the fragment reports as an error; components disabled before the exception stay disabled.
 */
fun Context.setIcon(icon: AppIcon): Result<Unit> = runCatching {
    AppIcon.entries.forEach { entry ->
        if (entry.componentName != icon.componentName) {
            packageManager.setComponentEnabledSetting(
                ComponentName(this, entry.componentName),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP,
            )
        }
    }
    // Enable the selected one
    packageManager.setComponentEnabledSetting(
        ComponentName(this, icon.componentName),
        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
        PackageManager.DONT_KILL_APP,
    )
}

/**
 * Returns the first entry, in entries order, whose component reads explicitly ENABLED. A component
 * never touched by setIcon reports COMPONENT_ENABLED_STATE_DEFAULT, which does not match, so on a
 * fresh install every check fails and the result is Primary. After setIcon(BlackSwan), BlackSwan's
 * component reads ENABLED, so BlackSwan is returned unless an earlier entry names the same
 * component.
 */
fun Context.getIcon(): AppIcon {
    return AppIcon.entries.find {
        packageManager.getComponentEnabledSetting(ComponentName(this, it.componentName)) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
    } ?: AppIcon.Primary
}
