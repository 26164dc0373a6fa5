package quavivex.com.crashr_eportmodule;

public final class R
{
	private R() {}

	public static final class drawable
	{
		public static final int ic_launcher = 2131230935;

		private drawable() {}
	}

	public static final class id
	{
		public static final int error = 2131296407;

		private id() {}
	}

	public static final class layout
	{
		public static final int activity_another = 2131492890;

		private layout() {}
	}

	public static final class string
	{
		public static final int app_name = 2131689503;

		private string() {}
	}

	public static final class style
	{
		public static final int AppTheme = 2131755014;

		private style() {}
	}
}
