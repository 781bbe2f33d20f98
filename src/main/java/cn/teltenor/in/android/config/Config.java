/*
 * Holds compile-time constants, here the API base addresses, which callers pick by their index in
 * BASE_URIS.
 */
package cn.teltenor.in.android.config;

/**
 * 构建配置
 */
public final class Config {

	/**
	 * Both classes only hold constants, so their constructors are private.
	 */
	private Config() {
	}

	public static final class Uri {

		/**
		 * 接口的基础地址. Api.getFullUrl puts [1] in front of every relative path; ApiManager's
		 * polling reads [4] (the message host) but then sends to its own fixed message URL.
		 */
		public static final String[] BASE_URIS = {
				"http://test.api.cityguide.example/3.0", // 0 测试环境
				"http://api.cityguide.example/3.0", // 1 正式环境
				"http://api.cityguide.example/3.1", // 2 新闻和大成都
				"http://beta.api.cityguide.example/3.0", // 3 预发布环境
				"http://message.cityguide.example/3.0", // 4 消息
		};

		private Uri() {
		}
	}
}
