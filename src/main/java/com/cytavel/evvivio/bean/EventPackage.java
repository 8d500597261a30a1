/*
 * Holds one upload batch for JSON serialization: a list of event maps, a Client describing the
 * device and app, and a Session with an id and an ip. Client and Session are built through their
 * nested Builders, whose cloneFrom copies an existing instance so a caller can change a few values
 * and build a new one. A send-status flag sits beside the data but is marked with Exclude, and
 * MyExclusionStrategy tells a Gson instance configured with it to leave such fields out of the
 * JSON.
 */
package com.cytavel.evvivio.bean;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.List;
import java.util.Map;

/**
 * @Description: 上传数据的Json格式
 */
public class EventPackage {

	// 发送状态
	@Exclude
	private int mStatus = STATUS_READY;

	/**
	 * mStatus starts at STATUS_READY (0) and changes to STATUS_SENDING (1) only through
	 * setSending; setReady puts it back, and isReady is true only for 0.
	 */
	@Exclude
	private static int STATUS_READY = 0;
	@Exclude
	private static int STATUS_SENDING = 1;

	public boolean isReady() {
		return mStatus == STATUS_READY;
	}

	public void setReady() {
		mStatus = STATUS_READY;
	}

	/**
	 * Nothing here checks the current state, so calling setSending twice, or setReady on an idle
	 * package, just leaves the same value.
	 */
	public void setSending() {
		mStatus = STATUS_SENDING;
	}


	/**
	 * Each event is a free-form map that Gson writes as a JSON object with its keys unchanged, and
	 * the list becomes the "events" array; a null list, client or session is omitted under Gson's
	 * default settings.
	 */
	List<Map<String, Object>> events;
	Client client;
	Session session;

	public List<Map<String, Object>> getEvents() {
		return events;
	}

	public void setEvents(List<Map<String, Object>> events) {
		this.events = events;
	}

	public Client getClient() {
		return client;
	}

	public void setClient(Client client) {
		this.client = client;
	}

	public Session getSession() {
		return session;
	}

	public void setSession(Session session) {
		this.session = session;
	}

	/**
	 * Fields without SerializedName keep their Java names as JSON keys, so udid and platform go
	 * out as-is while the rest use the snake_case names given in the annotations.
	 */
	public static class Client {

		String udid;
		@SerializedName("user_id")
		int userId;
		String platform;
		@SerializedName("app_version")
		String appVersion;
		@SerializedName("app_channel")
		String appChannel;
		@SerializedName("os_version")
		String osVersion;
		@SerializedName("device_brand")
		String deviceBrand;
		@SerializedName("device_model")
		String deviceModel;
		@SerializedName("device_resolution")
		String deviceResolution;
		@SerializedName("network_access")
		String networkAccess;
		@SerializedName("network_carrier")
		String networkCarrier;


		/**
		 * Assigns every argument directly with no checks; build passes the Builder's fields in
		 * this same order, so adding a field means updating both.
		 */
		public Client(String udid, int userId, String platform, String appVersion, String appChannel, String osVersion, String deviceBrand, String deviceModel, String deviceResolution, String networkAccess, String networkCarrier) {
			this.udid = udid;
			this.userId = userId;
			this.platform = platform;
			this.appVersion = appVersion;
			this.appChannel = appChannel;
			this.osVersion = osVersion;
			this.deviceBrand = deviceBrand;
			this.deviceModel = deviceModel;
			this.deviceResolution = deviceResolution;
			this.networkAccess = networkAccess;
			this.networkCarrier = networkCarrier;
		}

		/**
		 * Fields left unset produce a Client with null strings and userId 0, which appear in the
		 * JSON as missing keys and as 0.
		 */
		public static class Builder {

			String udid;
			int userId;
			String platform;
			String appVersion;
			String appChannel;
			String osVersion;
			String deviceBrand;
			String deviceModel;
			String deviceResolution;
			String networkAccess;
			String networkCarrier;


			public Builder setUdid(String udid) {
				this.udid = udid;
				return this;
			}

			public Builder setUserId(int userId) {
				this.userId = userId;
				return this;
			}

			public Builder setPlatform(String platform) {
				this.platform = platform;
				return this;
			}

			public Builder setAppVersion(String appVersion) {
				this.appVersion = appVersion;
				return this;
			}

			public Builder setAppChannel(String appChannel) {
				this.appChannel = appChannel;
				return this;
			}

			public Builder setOsVersion(String osVersion) {
				this.osVersion = osVersion;
				return this;
			}

			public Builder setDeviceBrand(String deviceBrand) {
				this.deviceBrand = deviceBrand;
				return this;
			}

			public Builder setDeviceModel(String deviceModel) {
				this.deviceModel = deviceModel;
				return this;
			}

			public Builder setDeviceResolution(String deviceResolution) {
				this.deviceResolution = deviceResolution;
				return this;
			}

			public Builder setNetworkAccess(String networkAccess) {
				this.networkAccess = networkAccess;
				return this;
			}

			public Builder setNetworkCarrier(String networkCarrier) {
				this.networkCarrier = networkCarrier;
				return this;
			}

			/**
			 * Copies all eleven fields from an existing Client, so
			 * cloneFrom(old).setUserId(42).build() yields a new Client that differs from old only
			 * in userId; a null argument throws NullPointerException.
			 */
			public Builder cloneFrom(Client clientInfo) {
				udid = clientInfo.udid;
				userId = clientInfo.userId;
				platform = clientInfo.platform;
				appVersion = clientInfo.appVersion;
				appChannel = clientInfo.appChannel;
				osVersion = clientInfo.osVersion;
				deviceBrand = clientInfo.deviceBrand;
				deviceModel = clientInfo.deviceModel;
 				deviceResolution = clientInfo.deviceResolution;
				networkAccess = clientInfo.networkAccess;
				networkCarrier = clientInfo.networkCarrier;
				return this;
			}

			/**
			 * Each call creates a fresh Client from the Builder's current values, so one Builder
			 * can produce several Clients.
			 */
			public Client build() {
				return new Client(udid , userId, platform, appVersion, appChannel, osVersion, deviceBrand, deviceModel, deviceResolution, networkAccess, networkCarrier);
			}

		}

	}


	/**
	 * Session has no SerializedName annotations, so it serializes as an object with plain "id" and
	 * "ip" keys.
	 */
	public static class Session {

		String id;
		String ip;

		public Session(String id, String ip) {
			this.id = id;
			this.ip = ip;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getIp() {
			return ip;
		}

		public void setIp(String ip) {
			this.ip = ip;
		}

		public static class Builder {

			String id;
			String ip;

			public Builder setId(String id) {
				this.id = id;
				return this;
			}

			public Builder setIp(String ip) {
				this.ip = ip;
				return this;
			}

			/**
			 * Same pattern as Client.Builder.cloneFrom: copy both fields, then override with
			 * setters before build.
			 */
			public Builder cloneFrom(Session session) {
				this.id = session.id;
				this.ip = session.ip;
				return this;
			}

			public Session build() {
				return new Session(id, ip);
			}

		}
	}


	/**
	 * 此注解表示该字段不被Gson解析
	 */
	@Target(value = ElementType.FIELD)
	@Retention(value = RetentionPolicy.RUNTIME)
	public @interface Exclude {
	}

	/**
	 * Takes effect only when passed to a GsonBuilder; a Gson created without it serializes mStatus
	 * along with the event data.
	 */
	public static class MyExclusionStrategy implements ExclusionStrategy {

		@Override
		public boolean shouldSkipField(FieldAttributes fieldAttributes) {

			// A field is skipped exactly when it carries Exclude, which needs RUNTIME retention to
			// be visible here.
			return fieldAttributes.getAnnotation(Exclude.class) != null;
		}

		@Override
		public boolean shouldSkipClass(Class<?> aClass) {
			// No whole class is excluded; skipping is decided field by field.
			return false;
		}

	}


}
