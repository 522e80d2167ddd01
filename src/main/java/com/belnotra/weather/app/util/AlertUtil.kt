/*
 * Builds the alert banner text and the banner colour for a list of weather alerts. An alert's
 * priority is the lowest 1-based position in WeatherAppConstants.WEATHER_TYPES of a type its name
 * contains, and a lower position ranks higher; both getTopPriorityColor and getTopPriorityAlert
 * scan this way. getAlertText writes its own sentences for one or two alerts. For any other count
 * it splits the alerts into started and not started, using WeatherUtility.isTimePassed on
 * startUtc, and hands the groups to mixedStatements. getTopPriorityAlert packs its result as
 * "<name> index_no <position>", which mixedStatements splits back apart.
 */
package com.belnotra.weather.app.util

import android.content.Context
import android.text.TextUtils
import com.belnotra.weather.app.R
import com.belnotra.weather.app.common.WeatherAppConstants
import com.belnotra.weather.app.model.response.Alert
import com.belnotra.weather.app.presenter.WeatherUtility

class AlertUtil {
    companion object {
        /**
         * Returns "red" when the top-priority alert's type sits at positions 1 to 6 of
         * WEATHER_TYPES and "blue" for a later position. It returns "" when the list is empty or
         * no name contains any type. An alert whose name is null throws on the !! below.
         */
        fun getTopPriorityColor(alerts: List<Alert>): String {
            var priorityColor = ""
            var color: String
            var topPriorAlertIndex = 0
            // topPriorAlertIndex stays 0 until some alert matches, so 0 means "nothing chosen yet"
            // and real positions start at 1.
            for (alert in alerts) {

                for (i in 1..WeatherAppConstants.WEATHER_TYPES.size) {
                    if (alert.name!!.contains(WeatherAppConstants.WEATHER_TYPES[i - 1])) {
                        // In the first matching alert the earliest match wins, because later,
                        // larger positions fall into the continue branch. Example: the first alert
                        // matches position 8, so the colour is blue; a later alert that matches
                        // position 3 gives 3 < 8, so the colour becomes red.
                        when (topPriorAlertIndex) {
                            0 -> {
                                if (i <= 6) {
                                    topPriorAlertIndex = i
                                    color = "red"
                                    priorityColor = color
                                } else {
                                    topPriorAlertIndex = i
                                    color = "blue"
                                    priorityColor = color
                                }
                            }
                            else -> {
                                // An equal position matches neither branch, so a tie keeps the
                                // earlier alert's colour.
                                when {
                                    topPriorAlertIndex > i -> {
                                        color = if (i > 6) {
                                            topPriorAlertIndex = i
                                            "blue"
                                        } else {
                                            topPriorAlertIndex = i
                                            "red"
                                        }
                                        priorityColor = color
                                        // Leaves the type scan for this alert once a better
                                        // position is found, because every later i would be
                                        // larger.
                                        break
                                    }
                                    //higher number = lower alert
                                    topPriorAlertIndex < i -> continue
                                }
                            }
                        }
                    }
                }


            }

            return priorityColor
        }
    }


    /**
     * Chooses the sentence by the number of alerts: one, two, or anything else (including zero),
     * which goes through mixedStatements. It can return null only through that last path.
     */
    fun getAlertText(mContext: Context, alerts: List<Alert>): String? {
        if (alerts.size == 1) {
            var alertText = ""
            // A blank or missing expiry gives the fixed special-statement text even when the alert
            // has a start time. The trim lambda removes spaces and control characters before the
            // emptiness check.
            if (alerts[0].expireUtc != null && alerts[0].expireUtc!!.trim { it <= ' ' }.isNotEmpty()) {
                if (WeatherUtility.isTimePassed(alerts[0].startUtc, 1)) {
                    // A started alert shows its expiry and an upcoming one shows its start. The !!
                    // throws if WeatherUtility returns null for that time.
                    alertText = alerts[0].name + WeatherUtility.calculateTimeToShowForAlerts(alerts[0].expireUtc, " is in effect until ", 1, mContext)!!.replace("AM", mContext.getString(R.string.am)).replace("PM", mContext.getString(R.string.pm))
                } else {

                    alertText = alerts[0].name + " " + WeatherUtility.calculateTimeToShowForAlerts(alerts[0].startUtc, "begins ", 1, mContext)!!.replace("AM", mContext.getString(R.string.am)).replace("PM", mContext.getString(R.string.pm))
                }
            } else {
                alertText = "Special Weather Statement."
            }

            return alertText
        } else if (alerts.size == 2) {
            // The four branches below cover: both started, neither started, only the first
            // started, and only the second started.
            var alertText = ""
            val alert1 = alerts[0]
            val alert2 = alerts[1]
            val isAlert1TimePassed = WeatherUtility.isTimePassed(alert1.startUtc, 1)
            val isAlert2TimePassed = WeatherUtility.isTimePassed(alert2.startUtc, 1)
            if (isAlert1TimePassed && isAlert2TimePassed) {
                // Alerts with the same start share one sentence. The shared "until" time comes
                // from alert2's expireUtc only.
                alertText = if (alert1.startUtc == alert2.startUtc) {

                    alerts[0].name + " and " + alerts[1].name + " are in effect until " + WeatherUtility.calculateExpireTimeForAlerts(alert2.expireUtc, 1, mContext, " until ")!!.replace("AM", mContext.getString(R.string.am)).replace("PM", mContext.getString(R.string.pm))
                } else {
                    val firstName = alerts[0].name
                    val firstExpireTime = WeatherUtility.calculateTimeToShowForAlerts(alert1.expireUtc, " is in effect until ", 1, mContext)!!.replace("AM", mContext.getString(R.string.am)).replace("PM", mContext.getString(R.string.pm))
                    val secondName = alerts[1].name
                    val secondExpireTime = WeatherUtility.calculateTimeToShowForAlerts(alert2.expireUtc, " is in effect until ", 1, mContext)!!.replace("AM", mContext.getString(R.string.am)).replace("PM", mContext.getString(R.string.pm))

                    firstName + " " + firstExpireTime + " " + secondName + " " + secondExpireTime
                }
            } else if (!isAlert1TimePassed && !isAlert2TimePassed) {
                // With a shared future start, the single time shown is alert1's startUtc, passed
                // through calculateExpireTimeForAlerts.
                alertText = if (alert1.startUtc == alert2.startUtc) {

                   val alert1NAme = alerts[0].name
                    val alert2NAme=alerts[1].name
                    val alert1Time = WeatherUtility.calculateExpireTimeForAlerts(alert1.startUtc, 1, mContext, " until ")!!.replace("AM", mContext.getString(R.string.am)).replace("PM", mContext.getString(R.string.pm))

                    alert1NAme+ " and " +alert2NAme+ " begins at "+alert1Time

                } else {
                    val firstName = alerts[0].name
                    val firstStartTime = WeatherUtility.calculateExpireTimeForAlerts(alert1.startUtc, 1, mContext, " until ")!!.replace("AM", mContext.getString(R.string.am)).replace("PM", mContext.getString(R.string.pm))
                    val secondName = alerts[1].name
                    val secondStartTime = WeatherUtility.calculateExpireTimeForAlerts(alert2.startUtc, 1, mContext, " until ")!!.replace("AM", mContext.getString(R.string.am)).replace("PM", mContext.getString(R.string.pm))

                    firstName + " begins at " + firstStartTime + ". " + secondName + " begins at " + secondStartTime
                }
            } else if (isAlert1TimePassed) {
                // Only the first alert has started: it is in effect until its expiry, the second
                // begins at its start.
                val firstName = alerts[0].name
                val firstExpireTime = WeatherUtility.calculateExpireTimeForAlerts(alert1.expireUtc, 1, mContext, " until ")!!.replace("AM", mContext.getString(R.string.am)).replace("PM", mContext.getString(R.string.pm))
                val secondName = alerts[1].name
                val secondStartTime = WeatherUtility.calculateExpireTimeForAlerts(alert2.startUtc, 1, mContext, " until ")!!.replace("AM", mContext.getString(R.string.am)).replace("PM", mContext.getString(R.string.pm))
                alertText = firstName + " is in effect until " + firstExpireTime + ". " + secondName + " begins at " + secondStartTime
            } else {
                // Only the second alert has started.
                val firstName = alerts[1].name
                // The started alert is named first even though it is alerts[1], so the sentence
                // always reads "in effect" before "begins".
                val firstExpireTime = WeatherUtility.calculateExpireTimeForAlerts(alert2.expireUtc, 1, mContext, " until ")!!.replace("AM", mContext.getString(R.string.am)).replace("PM", mContext.getString(R.string.pm))
                val secondName = alerts[0].name
                val secondStartTime = WeatherUtility.calculateExpireTimeForAlerts(alert1.startUtc, 1, mContext, " until ")!!.replace("AM", mContext.getString(R.string.am)).replace("PM", mContext.getString(R.string.pm))
                alertText = firstName + " is in effect until " + firstExpireTime + ". " + secondName + " begins at " + secondStartTime

            }

            return alertText

        } else {
            //condition 3 if alerts are none or three or greater

            val totatAlerts = alerts
            // TextUtils.isEmpty treats both null and "" as no expiry, so the with and without
            // lists together always equal presentAlerts.
            val futuredateAlerts = ArrayList<Alert>()
            val presentAlerts = ArrayList<Alert>()
            val presentAlertsWithExpireDate = ArrayList<Alert>()
            val presentAlertsWithoutExpireDate = ArrayList<Alert>()
            val totalAlertsSize = alerts.size

            var i = 0
            while (i < totalAlertsSize) {
                // Every alert goes into exactly one of presentAlerts or futuredateAlerts, in input
                // order. An empty list leaves all groups empty, and mixedStatements then returns
                // null.
                if (WeatherUtility.isTimePassed(totatAlerts[i].startUtc, 1)) {
                    presentAlerts.add(totatAlerts[i])

                    if (!TextUtils.isEmpty(totatAlerts[i].expireUtc)) {
                        presentAlertsWithExpireDate.add(totatAlerts[i])
                    } else {
                        presentAlertsWithoutExpireDate.add(totatAlerts[i])
                    }
                } else {
                    futuredateAlerts.add(totatAlerts[i])
                }
                i++
            }

            return mixedStatements(mContext, totatAlerts, futuredateAlerts, presentAlerts, presentAlertsWithExpireDate, presentAlertsWithoutExpireDate)
        }

    }

    /**
     * Chooses among three cases: only future alerts, only present alerts, or both. Each case
     * builds a sentence around the top-priority alert of the relevant group. When every group is
     * empty, none of the branches run and the result is null.
     */
    private fun mixedStatements(mContext: Context, totatAlerts: List<Alert>, futuredateAlerts: List<Alert>, presentAlerts: List<Alert>, presentAlertsWithExpireDate: List<Alert>, presentAlertsWithoutExpireDate: List<Alert>): String? {
        if (futuredateAlerts.isNotEmpty() && presentAlerts.isEmpty()) {
            //case 2 if all alert scheduled for future
            var index = getTopPriorityAlert(futuredateAlerts).split("index_no".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1].trim().toInt()
            // The index is element [1] of splitting "<name> index_no <n>" on "index_no". The name
            // is everything before "index_no", so it keeps a trailing space. Example: "Flood
            // Warning index_no 2" gives the name "Flood Warning " and the index 2.
            val topPriorAlert = getTopPriorityAlert(futuredateAlerts).substring(0, getTopPriorityAlert(futuredateAlerts).indexOf("index_no".trim()))
            // More than one future alert with the top name produces a plural phrase. The inner
            // when statements return the same text on both branches, so only the count of 2, 3 or
            // 4 changes the wording.
            if (checkNoOccurence(futuredateAlerts, topPriorAlert) > 1) {
                val newChange = changeGrammar(topPriorAlert)
                when {
                    checkNoOccurence(futuredateAlerts, topPriorAlert) == 4 -> {
                        // The time is concatenated straight from calculateExpireTimeForAlerts,
                        // without the AM/PM replacement used elsewhere.
                        when (getAlertSize(futuredateAlerts.size - checkNoOccurence(futuredateAlerts, topPriorAlert)).toString()) {
                            "One" -> {
                                return "Four " + newChange + " begins at " + WeatherUtility.calculateExpireTimeForAlerts(futuredateAlerts[index].startUtc, 1, mContext, " until ")

                            }
                            else -> {
                                return "Four " + newChange + " begins at " + WeatherUtility.calculateExpireTimeForAlerts(futuredateAlerts[index].startUtc, 1, mContext, " until ")

                            }
                        }


                    }
                    checkNoOccurence(futuredateAlerts, topPriorAlert) == 3 -> {
                        when (getAlertSize(futuredateAlerts.size - checkNoOccurence(futuredateAlerts, topPriorAlert)).toString()) {
                            "One" -> {
                                return "Three " + newChange + " begins at " + WeatherUtility.calculateExpireTimeForAlerts(futuredateAlerts[index].startUtc, 1, mContext, " until ")

                            }
                            else -> {
                                return "Three " + newChange + " begins at " + WeatherUtility.calculateExpireTimeForAlerts(futuredateAlerts[index].startUtc, 1, mContext, " until ")

                            }
                        }

                    }
                    checkNoOccurence(futuredateAlerts, topPriorAlert) == 2 -> {
                        when (getAlertSize(futuredateAlerts.size - checkNoOccurence(futuredateAlerts, topPriorAlert)).toString()) {
                            "One" -> {
                                return "Two " + newChange + " begins at " + WeatherUtility.calculateExpireTimeForAlerts(futuredateAlerts[index].startUtc, 1, mContext, " until ")

                            }
                            else -> {
                                return "Two " + newChange + " begins at " + WeatherUtility.calculateExpireTimeForAlerts(futuredateAlerts[index].startUtc, 1, mContext, " until ")

                            }
                        }

                    }

                }
            } else {
                val topAlertName = getTopPriorityAlert(futuredateAlerts).substring(0, getTopPriorityAlert(futuredateAlerts).indexOf("index_no"))
                // With no repeat of the top name, the remaining count is size - 1. Example: three
                // future alerts give "2  other are also scheduled ".
                val otherAlertsText = (futuredateAlerts.size - 1).toString() + "  other are also scheduled "
                return topAlertName.trim { it <= ' ' } + " begins at " + WeatherUtility.calculateExpireTimeForAlerts(futuredateAlerts[index].startUtc, 1, mContext, " until ")!!.replace("AM", mContext.getString(R.string.am)).replace("PM", mContext.getString(R.string.pm)) + otherAlertsText

            }
            // Reached when the top name occurs more than four times, because no when branch
            // matches such a count.
            return null

        } else if (presentAlerts.isNotEmpty() && futuredateAlerts.isEmpty()) {
            //case 3 if all alert BValid for a period of time
            var index = getTopPriorityAlert(presentAlerts).split("index_no".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1].trim().toInt()
            // The same parsing as the future case, applied to the alerts that have already
            // started.
            val topPriorAlert = getTopPriorityAlert(presentAlerts).substring(0, getTopPriorityAlert(presentAlerts).indexOf("index_no".trim()))
            if (checkNoOccurence(presentAlerts, topPriorAlert) > 1) {
                val newChange = changeGrammar(topPriorAlert)
                when {
                    checkNoOccurence(presentAlerts, topPriorAlert) == 4 -> {
                        // getAlertSize returns null outside 1..5, and toString on a null String?
                        // gives "null". The "null" branch therefore covers a remainder of 0, where
                        // every present alert shares the top name, and also any remainder above 5.
                        when (getAlertSize(presentAlerts.size - checkNoOccurence(presentAlerts, topPriorAlert)).toString()) {
                            "null" -> {
                                return "Four " + newChange + " are in effect."
                            }
                            "One" -> {
                                return "Four " + newChange + " are in effect. " + " " + getAlertSize(presentAlerts.size - checkNoOccurence(presentAlerts, topPriorAlert)).toString() + " other alert is in effect."

                            }
                            else -> {
                                return "Four " + newChange + " are in effect. " + " " + getAlertSize(presentAlerts.size - checkNoOccurence(presentAlerts, topPriorAlert)).toString() + " other alerts are also is in effect."

                            }
                        }


                    }
                    checkNoOccurence(presentAlerts, topPriorAlert) == 3 -> {
                        when (getAlertSize(presentAlerts.size - checkNoOccurence(presentAlerts, topPriorAlert)).toString()) {
                            "null" -> {
                                return "Three " + newChange + " are in effect."
                            }
                            "One" -> {
                                return "Three " + newChange + " are in effect. " + " " + getAlertSize(presentAlerts.size - checkNoOccurence(presentAlerts, topPriorAlert)).toString() + " other alert is in effect."
                            }
                            else -> {
                                return "Three " + newChange + " are in effect. " + " " + getAlertSize(presentAlerts.size - checkNoOccurence(presentAlerts, topPriorAlert)).toString() + " other alerts are also is in effect."

                            }
                        }

                    }
                    checkNoOccurence(presentAlerts, topPriorAlert) == 2 -> {
                        when (getAlertSize(presentAlerts.size - checkNoOccurence(presentAlerts, topPriorAlert)).toString()) {
                            "One" -> {
                                return "Two " + newChange + " are in effect. " + " " + getAlertSize(presentAlerts.size - checkNoOccurence(presentAlerts, topPriorAlert)).toString() + " other alert is in effect."
                            }
                            else -> {
                                return "Two " + newChange + " are in effect. " + " " + getAlertSize(presentAlerts.size - checkNoOccurence(presentAlerts, topPriorAlert)).toString() + " other alerts are also is in effect."
                            }
                        }

                    }

                }
            } else {
                val topAlertName = getTopPriorityAlert(presentAlerts).substring(0, getTopPriorityAlert(presentAlerts).indexOf("index_no".trim()))
                // Both the in-effect time and the trailing time are computed from expireUtc of the
                // top present alert.
                val topPriterAllertStartTime = WeatherUtility.calculateExpireTimeForAlerts(presentAlerts[index].expireUtc, 1, mContext, " until ")?.replace("AM", mContext.getString(R.string.am))?.replace("PM", mContext.getString(R.string.pm)) ?: ""
                val topPriterAllertEndTime = (presentAlerts.size - 1).toString() + " others alerts are also in effect until time at " + (WeatherUtility.calculateExpireTimeForAlerts(presentAlerts[index].expireUtc, 1, mContext, " until ")?.replace("AM", mContext.getString(R.string.am))?.replace("PM", mContext.getString(R.string.pm)) ?: "")
                // Example: three present alerts with distinct names give "<top> is in effect
                // <time> 2 others alerts are also in effect until time at <time>".
                return topAlertName + " is in effect " + topPriterAllertStartTime + " " + topPriterAllertEndTime
            }
            return null

        } else if (futuredateAlerts.isNotEmpty() && presentAlerts.isNotEmpty()) {
            //case 4 if some alert are valid for period and some for the future date
            val topAlertName = getTopPriorityAlert(presentAlerts).substring(0, getTopPriorityAlert(presentAlerts).indexOf("index_no".trim()))
            // Both name and index come from presentAlerts, so the index is a position in that
            // list, not in totatAlerts.
            val index = getTopPriorityAlert(presentAlerts).split("index_no".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1].trim().toInt()
            val totatAlertsSize = totatAlerts.size;
            val presednentAlertsSize = presentAlerts.size;
            // The count of scheduled alerts is totatAlerts.size minus presentAlerts.size and is
            // spelled out by getAlertSize. A gap above five appears as "null" in the text.
            when (presentAlerts.size) {
                1 -> {
                    if (presentAlertsWithExpireDate.isNotEmpty()) {
                        // The scheduled time is the smallest startUtc string among future alerts,
                        // where a null start sorts as "". The comparison is lexicographic, not by
                        // parsed time. futuredateAlerts is non-empty in this case, so the !! after
                        // minByOrNull always has a value.
                        return topAlertName + " is in effect until " + WeatherUtility.calculateExpireTimeForAlerts(presentAlerts[index].expireUtc, 1, mContext, " until ")!!.replace("AM", mContext.getString(R.string.am)).replace("PM", mContext.getString(R.string.pm)) + " " + getAlertSize(totatAlerts.size - presentAlerts.size) + " are scheduled " + WeatherUtility.calculateExpireTimeForAlerts(futuredateAlerts.minByOrNull { it.startUtc ?: "" }!!.startUtc, 1, mContext, " until ")!!.replace("AM", mContext.getString(R.string.am)).replace("PM", mContext.getString(R.string.pm))
                    } else {

                        return topAlertName + " is in effect. " + getAlertSize(totatAlerts.size - presentAlerts.size) + " are scheduled "
                    }
                }
                2 -> {
                    if (presentAlertsWithExpireDate.isNotEmpty()) {
                        // With exactly two present alerts, both names are listed in input order
                        // and priority is not used. The two branches differ only in spacing.
                        return presentAlerts[0].name + " and " + presentAlerts[1].name + " are in effect  " + getAlertSize(totatAlerts.size - presentAlerts.size) + " other alert is also scheduled. "
                    } else {
                        return presentAlerts[0].name + " and " + presentAlerts[1].name + " are in effect " + getAlertSize(totatAlerts.size - presentAlerts.size) + " other alert is also scheduled. "
                    }
                }
                else -> {
                    // With three or more present alerts, only the top-priority alert is named. Its
                    // expiry is shown when at least one present alert has an expiry date.
                    if (presentAlertsWithExpireDate.isNotEmpty()) {
                        return topAlertName + " is in effect " +
                                WeatherUtility.calculateExpireTimeForAlerts(presentAlerts[index].expireUtc, 1, mContext, " until ")!!.replace("AM", mContext.getString(R.string.am)).replace("PM", mContext.getString(R.string.pm)) + " " + getAlertSize(totatAlerts.size - presentAlerts.size) +
                                " are scheduled "

                    } else {
                        return topAlertName + " are in effect " +
                                getAlertSize(totatAlerts.size - presentAlerts.size) +
                                " are scheduled "
                    }
                }
            }

        }
        return null

    }

    /**
     * Counts the alerts whose name is a substring of topPriorAlert, so the top alert counts
     * itself. A shorter name contained in the top name also counts. Example: the top "Flood
     * Warning " with names "Flood Warning", "Flood Warning" and "Warning" gives 3.
     */
    private fun checkNoOccurence(futuredateAlerts: List<Alert>, topPriorAlert: String): Int {
        var i = 0
        for (alert in futuredateAlerts) {
            // A null name throws here on the !!.
            if (topPriorAlert.contains(alert!!.name!!)) {
                ++i

            }
        }
        return i
    }

    /**
     * Spells out only the counts 1 to 5. Zero, negative numbers and anything above 5 give null,
     * which callers either compare as "null" or concatenate into the text.
     */
    private fun getAlertSize(alertsNo: Int): String? {
        when (alertsNo) {
            1 -> return "One"
            2 -> return "Two"
            3 -> return "Three"
            4 -> return "Four"
            5 -> return "Five"
        }
        return null
    }

    /**
     * Uses the same ranking as getTopPriorityColor but returns the winning alert's name and its
     * list position, packed as "<name> index_no <position>". With no matches it returns " index_no
     * 0", which callers parse to an empty name and index 0.
     */
    private fun getTopPriorityAlert(alerts: List<Alert>): String {
        var priorityAlert = ""
        var topPriorAlertIndex = 0
        var indexOfList = 0

        // Example: [A matching position 5, B matching position 2] gives "B index_no 1". An equal
        // position keeps the earlier alert.
        for (alert in alerts) {

            for (i in 1..WeatherAppConstants.WEATHER_TYPES.size) {
                if (alert.name!!.contains(WeatherAppConstants.WEATHER_TYPES[i - 1])) {
                    when (topPriorAlertIndex) {
                        0 -> {
                            // indexOf returns the first element equal to alert, so if equal alerts
                            // repeat, the earlier position is reported.
                            indexOfList = alerts.indexOf(alert)
                            topPriorAlertIndex = i
                            priorityAlert = alert.name!!
                        }
                        else -> {
                            //higher number = lower alert
                            if (topPriorAlertIndex > i) {
                                indexOfList = alerts.indexOf(alert)
                                topPriorAlertIndex = i
                                priorityAlert = alert.name!!
                                // Stops scanning types for this alert, because later positions can
                                // only be larger.
                                break
                            }
                        }
                    }
                }
            }


        }
        // The spaces around index_no are why callers trim the parsed index and why the extracted
        // name ends in a space.
        return "$priorityAlert index_no $indexOfList"
    }

    private fun changeGrammar(newChange: String): String {
        // Makes the last word plural ("Flood Warning " gives "Flood Warnings"); other words stay.
        val name = newChange.trim()
        // Picks the plural ending from the last two letters. For example, "Advisory" becomes
        // "Advisories", "Tornado" becomes "Tornadoes", "Watch" becomes "Watches" and "Storm"
        // becomes "Storms". Any other ending comes back trimmed but otherwise unchanged.
        return when (name.takeLast(2)) {
            "ry" -> name.dropLast(1) + "ies"
            "do", "ch" -> name + "es"
            "rm", "ne", "ng", "er", "od" -> name + "s"
            else -> name
        }
    }

}
