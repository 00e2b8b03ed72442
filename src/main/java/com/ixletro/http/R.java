package com.ixletro.http;

public final class R {
	public static final class string {
		public static final int generic_error = 0x7f0700b0;
		public static final int generic_server_down = 0x7f0700b1;
		public static final int generic_server_timeout = 0x7f0700b2;
		public static final int parsing_failed = 0x7f07017d;
		public static final int auth_failed = 0x7f070039;
		public static final int no_internet = 0x7f070155;
		public static final int no_network_connection = 0x7f070157;
	}
}
