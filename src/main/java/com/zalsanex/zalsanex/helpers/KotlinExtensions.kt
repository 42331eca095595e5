/*
 * Keeps fixed, private sets of short id strings, one per group, and exposes a String extension for
 * each group that tells whether the receiver belongs to it. The sets are read-only and built once
 * when the file's top-level properties initialize. No id appears in two sets, so for any given
 * string at most one of these checks can be true.
 */
package com.zalsanex.zalsanex.helpers

/**
 * Built with setOf, so each check is a hash lookup rather than a scan, and a repeated entry would
 * collapse into one without error.
 */
private val duneIds = setOf(
    "fA7G", // Dune
    "29tY",
    "pUfA",
    "29ok",
    "5OQq",
    "5MP6",
    "ImWe",
)

private val googlyIds = setOf(
    "jUk4",
)

private val jackassIds = setOf(
    "1Zo0",
    "1SyM",
    "1OEw",
    "1KpM",
    "2Ak",
    "opUg",
    "vfTm",
    "10aYe",
)

private val screamIds = setOf(
    "24EC",
    "24Es",
    "24Ei",
    "Zmc",
    "o0lg",
    "zdfW",
)

private val starwarsIds = setOf(
    "72s",
    "27Vw",
    "27Vm",
    "27Vc",
    "27V2",
    "27US",
    "4vru",
    "5xme",
    "5xlK",
)

private val missionImpossibleIds = setOf(
    "29d2",
    "29cS",
    "29cI",
    "psI",
    "5rI4",
    "bSVc",
    "l7zS",
    "l7A2",
)

private val barbieIds = setOf(
    "bCLK", // Barbie
)

/**
 * Holds two entries, so isBorat is true for either one.
 */
private val boratIds = setOf(
    "2agQ", // Borat
    "rNS0", // Borat
)

private val ladyOnFireIds = setOf(
    "jkPq",
)

private val midnightIds = setOf(
    "HTIi",
)

private val groundhogDayIds = setOf(
    "2b3e", // Groundhog Day
)

private val fightClubIds = setOf(
    "2a9q", // Fight Club
)

private val interstellarIds = setOf(
    "4VZ8", // Interstellar
)

private val heareyesIds = setOf(
    "NHOK",
)

private val clayfaceIds = setOf(
    "RTVm",
)

private val wildwoodIds = setOf(
    "tLD2",
)

private val cliffBoothIds = setOf(
    "TZdY",
)

private val bugoniaIds = setOf(
    "qeWY", // Bugonia
)

private val werwulfIds = setOf(
    "SC72",
)

private val appTestAccountIds = setOf(
    "agih",
    "n7Ez",
    "4W9zd",
    "1NGJb"
)

/**
 * Every check is an exact, case-sensitive contains() with no trimming, so " fA7G" or "fa7g"
 * returns false.
 */
fun String.isJackassId() = jackassIds.contains(this)
fun String.isScreamId() = screamIds.contains(this)
fun String.isDuneId() = duneIds.contains(this)
fun String.isGooglyId() = googlyIds.contains(this)
fun String.isWerwulfId() = werwulfIds.contains(this)
fun String.isStarWarsId() = starwarsIds.contains(this)
fun String.isMissionImpossibleId() = missionImpossibleIds.contains(this)
fun String.isBarbie() = barbieIds.contains(this)
fun String.isBorat() = boratIds.contains(this)
fun String.isLadyOnFire() = ladyOnFireIds.contains(this)
fun String.isMidnight() = midnightIds.contains(this)
fun String.isGroundhogDay() = groundhogDayIds.contains(this)
fun String.isFightClub() = fightClubIds.contains(this)
fun String.isInterstellar() = interstellarIds.contains(this)
fun String.isAppTestAccount() = appTestAccountIds.contains(this)
fun String.isHeartEyesId() = heareyesIds.contains(this)
fun String.isBugonia() = bugoniaIds.contains(this)
fun String.isClayFace() = clayfaceIds.contains(this)
fun String.isWildwood() = wildwoodIds.contains(this)
/**
 * This is the only check that also needs a feature flag. A listed id returns false while
 * Features.isCliffBoothEnabled is false.
 */
fun String.isCliffBoothId() = cliffBoothIds.contains(this) && Features.isCliffBoothEnabled
