/*
 * Lists the film services a title can be available on. Each service has a code, a display name, an
 * optional separate-streaming suffix and name, a flag for the availability panel, and
 * configurability and eligibility settings. forCode maps a stored code back to its constant and
 * accepts either the plain code or the code joined to its streaming suffix by a hyphen, as in
 * "amazon-primevideo". Only AMAZON uses the constructor that takes a suffix; every other constant
 * leaves the suffix and streaming name null.
 */
package com.zalsanex.util;

public enum FilmAvailabilityServiceType {
	/**
	 * Only AMAZON, ITUNES and NETFLIX_INSTANT are shown in the availability panel, and only AMAZON
	 * and ITUNES are configurable and open to all members.
	 */
	AMAZON("amazon", "Amazon", "primevideo", "Prime Video", true, Configurability.Configurable, Eligibility.AllMembers),
	AMAZON_PRIME_VIDEO("primevideosubscription", "Prime Video (subscription)", false, Configurability.NotConfigurable, Eligibility.PaidMembersOnly),
	ITUNES("itunes", "iTunes", true, Configurability.Configurable, Eligibility.AllMembers),
	BEST_BUY("bestbuy", "Best Buy", false, Configurability.NotConfigurable, Eligibility.PaidMembersOnly),
	CINEMA_NOW("cinemanow", "CinemaNow", false, Configurability.NotConfigurable, Eligibility.PaidMembersOnly),
	CRACKLE("crackle", "Crackle", false, Configurability.NotConfigurable, Eligibility.PaidMembersOnly),
	DIRECTV("directv", "DirecTV", false, Configurability.NotConfigurable, Eligibility.PaidMembersOnly),
	DIRECTV_CINEMA("directvcinema", "DirectTV Cinema", false, Configurability.NotConfigurable, Eligibility.PaidMembersOnly),
	EPIX("epix", "EPIX", false, Configurability.NotConfigurable, Eligibility.PaidMembersOnly),
	FANDANGO("fandango", "Fandango", false, Configurability.NotConfigurable, Eligibility.PaidMembersOnly),
	FANDANGO_NOW("fandangonow", "FandangoNOW", false, Configurability.NotConfigurable, Eligibility.PaidMembersOnly),
	FANDOR("fandor", "Fandor", false, Configurability.NotConfigurable, Eligibility.PaidMembersOnly),
	FILMSTRUCK("filmstruck", "FilmStruck", false, Configurability.NotConfigurable, Eligibility.PaidMembersOnly),
	FILMSTRUCK_CRITERION("filmstruckcriterion", "FilmStruck+Criterion", false, Configurability.NotConfigurable, Eligibility.PaidMembersOnly),
	FLIXSTER("flixster", "Flixster", false, Configurability.NotConfigurable, Eligibility.PaidMembersOnly),
	GOOGLE_PLAY("googleplay", "Google Play", false, Configurability.NotConfigurable, Eligibility.PaidMembersOnly),
	HBO_GO("hbogo", "HBO GO", false, Configurability.NotConfigurable, Eligibility.PaidMembersOnly),
	HULU("hulu", "Hulu", false, Configurability.NotConfigurable, Eligibility.PaidMembersOnly),
	HULU_SUBSCRIPTION("hulusubscription", "Hulu (subscription)", false, Configurability.NotConfigurable, Eligibility.PaidMembersOnly),
	INDIEFLIX("indieflix", "IndieFlix", false, Configurability.NotConfigurable, Eligibility.PaidMembersOnly),
	MICROSOFT("microsoft", "Microsoft Movies & TV", false, Configurability.NotConfigurable, Eligibility.PaidMembersOnly),
	MUBI("mubi", "Mubi", false, Configurability.NotConfigurable, Eligibility.PaidMembersOnly),
	NETFLIX_INSTANT("netflix", "Netflix US", true, Configurability.NotConfigurable, Eligibility.PaidMembersOnly),
	NETFLIX("netflixdvd", "Netflix DVD", false, Configurability.NotConfigurable, Eligibility.PaidMembersOnly),
	PLAYSTATION_VIDEO("playstationvideo", "PlayStation Video", false, Configurability.NotConfigurable, Eligibility.PaidMembersOnly),
	REDBOX("redbox", "Redbox", false, Configurability.NotConfigurable, Eligibility.PaidMembersOnly),
	SHOWTIME_ANYTIME("showtimeanytime", "Showtime Anytime", false, Configurability.NotConfigurable, Eligibility.PaidMembersOnly),
	STARZ("starzplay", "Starz Play", false, Configurability.NotConfigurable, Eligibility.PaidMembersOnly),
	SUNDANCE_NOW("sundancenow", "Sundance Now", false, Configurability.NotConfigurable, Eligibility.PaidMembersOnly),
	TRIBECA_SHORTLIST("tribecashortlist", "Tribeca Shortlist", false, Configurability.NotConfigurable, Eligibility.PaidMembersOnly),
	VHX("vhx", "VHX", false, Configurability.NotConfigurable, Eligibility.PaidMembersOnly),
	VIMEO_ON_DEMAND("vimeoondemand", "Vimeo On Demand", false, Configurability.NotConfigurable, Eligibility.PaidMembersOnly),
	VUDU("vudu", "Vudu", false, Configurability.NotConfigurable, Eligibility.PaidMembersOnly),
	YOUTUBE("youtube", "YouTube", false, Configurability.NotConfigurable, Eligibility.PaidMembersOnly);

	public enum Eligibility {
		PaidMembersOnly, AllMembers;
	}

	public enum Configurability {
		Configurable, NotConfigurable;
	}

	private String code;
	private String name;
	private String onlineCodeSuffix;
	private String onlineName;
	private boolean showInAvailabilityPanel;
	private Configurability conigurabilityOption;
	private Eligibility eligibilityOption;

	FilmAvailabilityServiceType(String code, String name, String onlineCodeSuffix, String onlineName, boolean showInAvailabilityPanel, Configurability conigurabilityOption, Eligibility eligibilityOption) {
		// A hyphen is rejected because forCode splits its input at the last hyphen. A suffix
		// containing one would be cut apart and could never match.
		if (onlineCodeSuffix != null && onlineCodeSuffix.contains("-")) {
			throw new IllegalArgumentException("onlineCodeSuffix may not contain a ‘-’.");
		}
		this.code = code;
		this.name = name;
		this.onlineCodeSuffix = onlineCodeSuffix;
		this.onlineName = onlineName;
		this.showInAvailabilityPanel = showInAvailabilityPanel;
		this.conigurabilityOption = conigurabilityOption;
		this.eligibilityOption = eligibilityOption;
	}

	/**
	 * This is the shorter form for services without separate streaming, so the suffix and
	 * streaming name stay null.
	 */
	FilmAvailabilityServiceType(String code, String name, boolean showInAvailabilityPanel, Configurability configurability, Eligibility eligibility) {
		this(code, name, null, null, showInAvailabilityPanel, configurability, eligibility);
	}

	@Override
	public String toString() {
		// Returns the code rather than the constant name, so string concatenation yields values
		// like "netflix" that forCode can parse back.
		return this.code;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return this.name;
	}

	public boolean isShowInAvailabilityPanel() {
		return this.showInAvailabilityPanel;
	}

	public boolean isConfigurable() {
		return conigurabilityOption == Configurability.Configurable;
	}

	/**
	 * This is true for PaidMembersOnly, which covers every constant except AMAZON and ITUNES.
	 */
	public boolean isProAccountOnly() {
		return eligibilityOption == Eligibility.PaidMembersOnly;
	}

	/**
	 * This is true only for constants built with a suffix, which here means AMAZON alone.
	 */
	public boolean isHasSeparateStreaming() {
		return onlineCodeSuffix != null;
	}

	public String getSeparateStreamingCode() {
		return onlineCodeSuffix;
	}

	public String getSeparateStreamingName() {
		return onlineName;
	}

	public static FilmAvailabilityServiceType forCode(String input) {
		String suffix = null;
		// Null, empty or blank input yields null instead of an exception. Other input is not
		// trimmed, so " itunes" fails to match.
		if (input == null || input.trim().length() == 0)
			return null;

		// For "amazon-primevideo", the last hyphen is at index 6, which gives the code "amazon"
		// and the suffix "primevideo".
		int pos = input.lastIndexOf('-');
		if (pos != -1) {
			suffix = input.substring(pos + 1);
			input = input.substring(0, pos);
		}

		for (FilmAvailabilityServiceType type : FilmAvailabilityServiceType.values()) {
			// Codes are compared exactly, with case, and are all distinct, so the first match
			// decides. If the suffix is absent or equals the streaming code, the constant is
			// returned. Any other suffix throws, such as "itunes-x", since ITUNES has no suffix.
			if (type.code.equals(input)) {
				if (suffix == null || suffix.equals(type.getSeparateStreamingCode()))
					return type;
				throw new IllegalArgumentException("No such Film Service as '" + input + "' with suffix '" + suffix + "'.");
			}
		}
		// Unknown codes throw instead of returning null, unlike blank input.
		throw new IllegalArgumentException("No such Film Service as '" + input + "'.");
	}
}
