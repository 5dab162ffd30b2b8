/*
 * Static string helpers for HTTP responses and URLs. They pull the charset, MIME type and
 * attachment file name out of header values, split a query string into a Dictionary, map between
 * file extensions and MIME types, and cut a host down to the part after its first dot.
 * makeDownloadFileName chains several of these. It tries the Content-Disposition name first, then
 * a dotted last path segment of the URL, and otherwise builds a hash-based name plus a suffix from
 * the MIME type. The class holds no state beyond its precompiled patterns.
 */
package com.renmevia.utils;

import android.net.Uri;

import java.net.URLDecoder;
import java.util.Dictionary;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HttpUtils {
	/**
	 * The name may be quoted (group 1, up to the closing quote) or bare (group 2, up to the next
	 * ';'); an empty name does not match.
	 */
	private static Pattern fileNamePattern = Pattern
			.compile("filename=(?:\"([^\"]+)\"|([^;\"]+))");

	// 检查给定的内容是否为URL
	public final static Pattern ACCEPTED_URI_SCHEMA = Pattern
			.compile("(?i)((?:http|https|file|m|rl):\\/\\/|(?:inline|data|about|javascript|x|rl|app):|(?:.*:.*@))(.*)");
	public final static Pattern HOST_DOMAIN = Pattern
			.compile("^[0-9a-zA-Z]+[0-9a-zA-Z\\.-]*\\.[0-9a-zA-Z]{2,4}$");

	public static String appendParam(String url, String param) {
		int position = url.indexOf('?');
		if (position > 0) {
			url = url + "&" + param;
		} else {
			url = url + "?" + param;
		}
		return url;
	}

	/**
	 * 取得编码
	 * @param contentType HTTP头Content-Type
	 * @return 编码或者null
	 */
	public static String extractCharset(String contentType) {
		String charset = null;
		// 提取charset
		int pos = contentType.indexOf("charset=");
		// Requires text before "charset="; the value ends at the next ';' and loses its quotes.
		if (pos > 0) {
			// 8 is the length of "charset="; e.g. "text/html; charset=\"UTF-8\"; x=y" gives
			// "UTF-8".
			charset = contentType.substring(pos + 8);
			if (charset.indexOf(';') >= 0) {
				charset = charset.substring(0, charset.indexOf(';'));
			}
			charset = charset.replace("\"", "").trim();
		}
		return charset;
	}

	public static String extractFileNameByContentDisposition(
			String contentDisposition) {
		String fileName = null;
		Matcher m = fileNamePattern.matcher(contentDisposition);
		if (m.find()) {
			// When the pattern matches, exactly one group is set: group 1 for a quoted name, group
			// 2 for a bare one. Only the first filename= occurrence is used.
			fileName = m.group(1) != null ? m.group(1) : m.group(2);
		}
		return fileName;
	}

	/**
	 * 取得Mime类型
	 * @param contentType HTTP头Content-Type
	 * @return Mime类型
	 */
	public static String extractMimeType(String contentType) {

		int pos = contentType.indexOf(';');
		// Keeps the text before the first ';' untrimmed, so "text/html; charset=utf-8" gives
		// "text/html", and a value without parameters is returned unchanged.
		if (pos > 0) {
			contentType = contentType.substring(0, pos);
		}
		return contentType;
	}

	/**
	 * 解析请求的数据
	 * @param query URL请求字符串
	 * @param parms 提取出来的参数
	 */
	public static void extractQuery(String query, Dictionary parms) {
		if (query != null) {
			// Keys and values are URL-decoded with the one-argument decode. A token without '='
			// maps its name to an empty string, and a repeated key replaces the earlier value in
			// the Dictionary.
			StringTokenizer st = new StringTokenizer(query.replace('+', ' '),
					"&");
			while (st.hasMoreTokens()) {
				String e = st.nextToken();
				int sep = e.indexOf('=');
				if (sep >= 0) {
					parms.put(URLDecoder.decode(e.substring(0, sep)), URLDecoder.decode(e
							.substring(sep + 1)));
				} else {
					parms.put(URLDecoder.decode(e), "");
				}
			}
		}
	}

	// 将文件名转换成mimetype类型。
	public static String fileName2MimeType(String fileName) {
		String mimetype = null;
		// The extension from the last dot is lowercased, so "A.PNG" gives "image/png", while
		// unlisted extensions and names without a dot give null.
		int pos = fileName.lastIndexOf('.');
		if (pos >= 0) {
			String ext = fileName.substring(pos).toLowerCase();
			if (ext.equals(".png")) {
				mimetype = "image/png";
			} else if (ext.equals(".jpg")) {
				mimetype = "image/jpeg";
			} else if (ext.equals(".js")) {
				mimetype = "text/js";
			} else if (ext.equals(".json")) {
				mimetype = "text/json";
			} else if (ext.equals(".xml")) {
				mimetype = "text/xml";
			} else if (ext.equals(".apk")) {
				mimetype = "application/vnd.android.package-archive";
			}
		}
		return mimetype;
	}

	/**
	 * 依照域名取得主域名，即去掉第一个点之前的部分，例如： www.example.com主域名为example.com
	 * image.example.com主域名为example.com
	 * 
	 * @param host
	 * @return
	 */
	public static String getMainDomain(String host) {
		String maindomain;

		int last = host.lastIndexOf('.');
		int first = host.indexOf('.');
		// With one dot or none, both indexes are equal (-1 when there is no dot) and the host is
		// kept. With more dots, everything up to the first dot is dropped, e.g.
		// "image.example.com" gives "example.com" but "example.co.uk" gives "co.uk".
		if (first == last) {
			maindomain = host;
		} else if (last > first) {
			maindomain = host.substring(first + 1);
		} else {
			maindomain = host;
		}
		return maindomain.trim();
	}

	/**
	 * 依照Url及http header构建
	 * 
	 * @param url
	 *            URL地址
	 * @param contentDisposition
	 *            HTTP头CONTENT-DISPOSITION
	 * @param mimetype
	 *            文件类型，用于构造文件名字
	 * @return 远程文件名字
	 */
	public static String makeDownloadFileName(String url,
			String contentDisposition, String mimetype) {
		String fileName = null;

		if (contentDisposition != null) {
			fileName = HttpUtils.extractFileNameByContentDisposition(contentDisposition);
		}
		if (fileName == null) {
			// The last path segment counts as a file name only if a dot follows its first
			// character, so "/a/b.png" gives "b.png", while "/a/b" and "/a/.cfg" give nothing.
			String path = Uri.parse(url).getLastPathSegment();
			// 提取URL文件名，规则path的最后名字，包含.的时候就为文件名
			if (path != null && path.indexOf(".") > 0) {
				fileName = path;
			}
		}

		// 依照文件类型构建一个名字
		if (fileName == null) {
			// mimetype must be non-null here because mimeType2Suffix calls indexOf on it; e.g.
			// with "image/png" the name is the URL's hash digits followed by ".png".
			fileName = HttpUtils.url2UniquefileName(url)
					+ HttpUtils.mimeType2Suffix(mimetype);
		} else {
			// 去除掉文件名字中间的参数
			int position = fileName.indexOf('?');
			if (position > 0) {
				fileName = fileName.substring(0, position);
			}
		}
		return fileName;
	}

	/**
	 * 媒体mime的类型转换成文件后缀
	 * 
	 * @param mimetype
	 *            mime类型
	 * @return 文件后缀
	 */
	public static String mimeType2Suffix(String mimetype) {
		String ext = "";
		// Types are matched by substring in the listed order, so trailing parameters such as ";
		// charset=utf-8" do not matter. "/json" matches any json subtype, and an unknown type
		// gives an empty suffix.
		if (mimetype.indexOf("image/png") >= 0) {
			ext = ".png";
		} else if (mimetype.indexOf("image/jpeg") >= 0) {
			ext = ".jpg";
		} else if (mimetype.indexOf("/json") >= 0) {
			ext = ".json";
		} else if (mimetype.indexOf("text/html") >= 0) {
			ext = ".html";
		} else if (mimetype.indexOf("text/javascript") >= 0
				|| mimetype.indexOf("application/x-javascript") >= 0) {
			ext = ".js";
		} else if (mimetype.indexOf("application/vnd.android.package-archive") >= 0) {
			ext = ".apk";
		} else if (mimetype.indexOf("application/octet-stream") >= 0) {
			ext = ".bin";
		} else if (mimetype.indexOf("video/x-flv") >= 0) {
			ext = ".flv";
		} else {
			ext = "";
		}

		return ext;
	}

	/**
	 * 由URL地址提取主域名,例如: http://image.example.com/dddd/xsss.jpg 提取出来之后为 example.com
	 * 
	 * @param url
	 *            URL地址
	 * @return 主域名
	 */
	public static String parseMainDomainByUrl(String url) {
		String maindomain = null;
		Uri uri = Uri.parse(url);
		String host = uri.getHost();
		// A URL without a host, such as about:blank, has no main domain: null.
		if (host != null) {
			maindomain = getMainDomain(host);
		}

		return maindomain;
	}

	/**
	 * URL地址变为favicon的地址,例如: http://image.example.com/dddd/xsss.png -》
	 * http://example.com/favicon.png
	 * 
	 * @param url
	 * @return
	 */
	public static String url2FavIconUrl(String url) {
		String surl = null;

		if (url != null) {
			Uri uri = Uri.parse(url);
			String host = uri.getHost();
			// Without a host the input is returned unchanged rather than null, while a null url
			// gives null.
			if (host == null) {
				return url;
			}
			String maindomain = getMainDomain(host);
			surl = "http://" + maindomain + "/favicon.png";
		}
		return surl;
	}

	public static String url2UniquefileName(String urlString) {

		if (urlString == null) {
			throw new IllegalStateException("url can not be null");
		}
		// Equal URLs always get the same decimal name, and different URLs can share one. A hash of
		// Integer.MIN_VALUE stays negative under Math.abs, which gives a leading '-'.
		return Math.abs(urlString.hashCode()) + "";
	}

	// 取URL最后一段作为文件名，没有扩展名时按mime类型补上后缀
	public static String url2fileName(String urlString, String mimetype) {
		if (urlString == null) {
			throw new IllegalStateException("url can not be null");
		}

		int lastSplash = urlString.lastIndexOf('/');

		int lastDot = urlString.lastIndexOf('.');

		String fileName;

		if (lastDot > lastSplash) {
			fileName = urlString.substring(lastSplash + 1, urlString.length());
		} else {
			fileName = urlString.substring(lastSplash + 1, urlString.length())
					+ mimeType2Suffix(mimetype);
		}

		return fileName;
	}

}
