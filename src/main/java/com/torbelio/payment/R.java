package com.torbelio.payment;

public final class R {
	public static final class string {
		public static final int app_name = 2131165239;

		public static final int auth_failed = 2131165241;

		public static final int generic_error = 2131165360;

		public static final int generic_server_down = 2131165361;

		public static final int generic_server_timeout = 2131165362;

		public static final int no_internet = 2131165525;

		public static final int no_network_connection = 2131165527;

		public static final int parsing_failed = 2131165565;
	}
}
