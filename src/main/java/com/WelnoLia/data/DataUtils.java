/*
 * Single path for every server call. request builds a URL-encoded form from alternating name/value
 * strings and adds the saved "user_key" preference as userKey. It POSTs the form to the server_url
 * resource plus the method name and parses the {code,desc,data} reply into a Result, with Gson
 * turning data into the caller's type. The named methods below only fix the method name, the data
 * type and the parameter names. Every call blocks on network I/O and must run off the Android main
 * thread, as UpdateUtils does through AsyncUtil.
 */
package com.WelnoLia.data;

import com.WelnoLia.App;
import com.WelnoLia.R;
import com.WelnoLia.utils.LocalPreference;
import com.WelnoLia.utils.common.StringUtils;
import com.WelnoLia.utils.common.async.ExceptionHandler;
import com.WelnoLia.utils.common.async.Result;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.http.HttpException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 服务器接口：每个接口都是 POST server_url+接口名，表单参数，返回 {code,desc,data}
 */
public class DataUtils {

	/**
	 * 发送请求并把返回的 JSON 转成 Result；keyValues 为参数名、参数值交替，已保存的 user_key 一并发送。
	 * 任何异常都经 ExceptionHandler 转成失败的 Result。
	 */
	public static <T> Result<T> request(String method, Type dataType, String... keyValues) {
		Result<T> result = new Result<T>();
		// Needed for the string resource and the preferences, so App.onCreate must already have
		// run.
		App app = App.getAppInstance();
		try {
			StringBuilder form = new StringBuilder();
			// Stepping by two pairs each name with its value. With an odd count the last name is
			// dropped, so ("a","1","b") sends only a=1.
			for (int i = 0; i + 1 < keyValues.length; i += 2) {
				addField(form, keyValues[i], keyValues[i + 1]);
			}
			// Read from the "user_key" preference, not from UserInfo. A blank value adds no
			// userKey field.
			String userKey = LocalPreference.getPreferences(app).getString("user_key", "");
			if (!StringUtils.isBlank(userKey)) {
				addField(form, "userKey", userKey);
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(
					app.getString(R.string.server_url) + method).openConnection();
			// Allows 10 s to connect and 20 s to read. A timeout throws and ends in a failed
			// Result.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			// Writing and closing the body sends the request, and getResponseCode then waits for
			// the reply.
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			int status = conn.getResponseCode();
			// Any status other than 200 becomes an HttpException, which the catch below handles
			// like every other failure.
			if (status != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				throw new HttpException("HTTP " + status + " " + method);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Copies the whole body. read returns -1 at the end of the stream, which ends the
			// loop.
			for (int n; (n = in.read(buf)) > 0;) {
				bytes.write(buf, 0, n);
			}
			in.close();
			// A body that is not a JSON object throws here and becomes a failed Result.
			JsonObject json = JsonParser.parseString(bytes.toString("UTF-8")).getAsJsonObject();
			// A reply without code makes json.get return null, which throws, so such a reply also
			// ends as a failed Result.
			result.setCode(json.get("code").getAsInt());
			JsonElement desc = json.get("desc");
			result.setDesc(desc == null || desc.isJsonNull() ? null : desc.getAsString());
			JsonElement data = json.get("data");
			// Absent or null data leaves the Result's data unset, so callers must check getData
			// for null, as UpdateUtils does.
			if (data != null && !data.isJsonNull()) {
				result.setData(new Gson().fromJson(data, dataType));
			}
		} catch (Exception e) {
			// The exception is stored before ExceptionHandler sees the Result, so the handler can
			// read it. The Result is returned, never thrown.
			result.setThrowable(e);
			ExceptionHandler.handleException(app, result);
		}
		return result;
	}

	private static void addField(StringBuilder form, String key, String value) throws Exception {
		if (form.length() > 0) {
			form.append('&');
		}
		// A null value is sent as an empty field, so name=null becomes "name=".
		form.append(URLEncoder.encode(key, "UTF-8")).append('=')
				.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
	}

	/** 号码开关机状态，data "1" 开机，"0" 关机 */
	public static Result<String> GetPhonePowerStatus(String userNo, String virtualPhone) {
		return request("GetPhonePowerStatus", String.class, "userNo", userNo,
				"virtualPhone", virtualPhone);
	}

	/** 设置号码开关机，state "1" 开机，"0" 关机 */
	public static Result<String> SetPhonePowerStatus(String userNo, String virtualPhone, String state) {
		return request("SetPhonePowerStatus", String.class, "userNo", userNo,
				"virtualPhone", virtualPhone, "state", state);
	}

	/** 修改号码昵称 */
	public static Result<String> UpdateUservirtualphoneGroupname(String userNo,
			String virtualPhone, String groupName) {
		return request("UpdateUservirtualphoneGroupname", String.class, "userNo", userNo,
				"virtualPhone", virtualPhone, "groupName", groupName);
	}

	/** 提交实名认证信息 */
	public static Result<String> AddAdditionInfo(String userNo, String virtualPhone,
			String userName, String idCardNo) {
		return request("AddAdditionInfo", String.class, "userNo", userNo,
				"virtualPhone", virtualPhone, "userName", userName, "idCardNo", idCardNo);
	}

	/** 是否需要实名认证，data "1" 需要 */
	public static Result<String> GetVerifyIdentityStatus() {
		// Sends no parameters of its own, only userKey when one is saved.
		return request("GetVerifyIdentityStatus", String.class);
	}

	/** 黑名单号码启用("1")或停用("0") */
	public static Result<String> SetUserBlackphoneStatus(String userNo, String virtualPhone,
			String blackPhone, String operType) {
		return request("SetUserBlackphoneStatus", String.class, "userNo", userNo,
				"virtualPhone", virtualPhone, "blackPhone", blackPhone, "operType", operType);
	}

	/** 拒接时段启用("1")或停用("0") */
	public static Result<String> SetUserPeriodStatus(String userNo, String virtualPhone,
			String periodId, String operType) {
		return request("SetUserPeriodStatus", String.class, "userNo", userNo,
				"virtualPhone", virtualPhone, "periodId", periodId, "operType", operType);
	}
}
