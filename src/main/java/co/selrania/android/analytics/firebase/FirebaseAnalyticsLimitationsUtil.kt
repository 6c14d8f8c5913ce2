package co.selrania.android.analytics.firebase

/**
 * Utility class that provides checker and corrector functions for Firebase Analytics limitations
 */
object FirebaseAnalyticsLimitationsUtil {
  /**
   * Matches any character other than ASCII letters, digits and underscore. It is used both to
   * reject names and to strip them.
   */
  private val regexNonAlphaNumeric = "[^a-zA-Z0-9_]".toRegex()
  private val regexStartNonAlphabetic = "^[^a-zA-Z]+".toRegex()
  /**
   * The trailing + lets one replace remove stacked prefixes, e.g. "ga_google_x" becomes "x".
   */
  private val regexForbiddenPrefix = "^(firebase_|google_|ga_)+".toRegex()

  /**
   * Throws an IllegalArgumentException, if the given eventName contains any invalid patterns according to the Firebase Analytics event rules
   *
   * @param eventName an event name as string
   */
  @Throws(IllegalArgumentException::class)
  fun checkEventName(eventName: String?) {
    // Rules are checked in this order, so only the first broken one is reported. An empty string
    // passes every check.
    when {
      eventName == null -> throw IllegalArgumentException("Event name can not be empty.")
      eventName.length > 40 -> throw IllegalArgumentException("Event name may not exceed 40 characters.")
      regexNonAlphaNumeric.containsMatchIn(eventName) -> throw IllegalArgumentException("Event name can only contain alphanumeric characters or underscores.")
      regexStartNonAlphabetic.containsMatchIn(eventName) -> throw IllegalArgumentException("Event name must start with alphabetic character.")
      regexForbiddenPrefix.containsMatchIn(eventName) -> throw IllegalArgumentException("Event name may not start with \"firebase_\",\"google\" or \"ga\".")
    }
  }

  /**
   * Corrects the given event name by regex.
   *
   * @param eventName an event name as string
   * @return a corrected event name
   */
  fun correctEventName(eventName: String?): String? {
    if (eventName == null) return null

    // The order matters because stripping a prefix can expose a leading digit. For example,
    // "firebase_1ab" becomes "1ab", and the recursive call reduces that to "ab".
    var correctedEventName: String? = eventName
      .replace(regexNonAlphaNumeric, "")
      .replace(regexStartNonAlphabetic, "")
      .replace(regexForbiddenPrefix, "")
      .take(40)

    try {
      // do a recursive check
      checkEventName(correctedEventName)

      // An input that strips to nothing, such as "123", yields null rather than an empty name.
      if (correctedEventName!!.isBlank())
        correctedEventName = null

    } catch (throwable: IllegalArgumentException) {
      correctedEventName = correctEventName(correctedEventName)
    }
    return correctedEventName
  }

  /**
   * Throws an IllegalArgumentException, if the given parameters contain any invalid patterns according to the Firebase Analytics parameter rules
   *
   * @param parameters a map of parameters as strings
   */
  @Throws(IllegalArgumentException::class)
  fun checkParameters(parameters: Map<String, String>?) {
    if (parameters == null)
      return
    else if (parameters.size > 25) throw IllegalArgumentException("Event can only contain up to 25 custom parameters.")

    parameters.forEach {
      when {
        it.key.length > 40 -> throw IllegalArgumentException("Parameter key may not exceed 40 characters.")
        regexNonAlphaNumeric.containsMatchIn(it.key) -> throw IllegalArgumentException("Parameter key can only contain alphanumeric characters or underscores.")
        regexStartNonAlphabetic.containsMatchIn(it.key) -> throw IllegalArgumentException("Parameter key must start with alphabetic character.")
        regexForbiddenPrefix.containsMatchIn(it.key) -> throw IllegalArgumentException("Parameter key may not start with \"firebase_\",\"google\" or \"ga\".")
        it.value.length > 100 -> throw IllegalArgumentException("Parameter value may not exceed 100 characters.")
      }
    }
  }

  /**
   * Corrects the given parameters by regex.
   *
   * @param parameters a map of parameters as strings
   * @return a corrected map of parameters as strings
   */
  fun correctParameters(parameters: Map<String, String>?): Map<String, String>? {
    if (parameters == null) return null

    // Keys are cut to 40 characters before stripping and then rebuilt into a map. Two keys can
    // therefore merge into one, and the later entry wins.
    var correctedParameters: Map<String, String>? = parameters
      .toList().take(25).toMap()
      .map {
        it.key
          .take(40)
          .replace(regexNonAlphaNumeric, "")
          .replace(regexStartNonAlphabetic, "")
          .replace(regexForbiddenPrefix, "") to it.value.take(100)
      }
      .toMap()

    try {
      // do a recursive check
      checkParameters(correctedParameters)

      // An empty input map also ends as null.
      if (correctedParameters!!.isEmpty()) {
        correctedParameters = null
      }
    } catch (throwable: IllegalArgumentException) {
      correctedParameters = correctParameters(correctedParameters)
    }

    return correctedParameters
  }
}
