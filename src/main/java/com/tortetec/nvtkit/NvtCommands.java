package com.tortetec.nvtkit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tortetec.util.FileItem;
import com.tortetec.util.ParseResult;
import com.tortetec.util.SocketHBModel;
import com.tortetec.util.Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class NvtCommands {

	/**
	 * Stays false, so the Log calls in parseResult are skipped. If it were true, each parsed field
	 * would be logged, except that the passphrase is logged only as "received".
	 */
	private static boolean isDebug = false;
	/**
	 * Receives a message with what 1 and an Integer code when sendHttpCommand times out; it is
	 * null while no handler is registered.
	 */
	static Handler eventHandler = null;
	/**
	 * Told through onHBReturn when sendSocketHB finds no socket or cannot write; it is set by
	 * setHBModel.
	 */
	private static SocketHBModel hbModel = null;
	/**
	 * The connection used by the notify reader thread. sendSocketHB writes heartbeats through it
	 * and treats null as not connected.
	 */
	static Socket socket = null;
	/**
	 * Written by initNotifySocket and closeNotifySocket and polled by the reader thread. volatile
	 * makes each write visible to that thread without locking.
	 */
	static volatile boolean isRunning = false;
	/**
	 * The last reader thread started, kept so that the next initNotifySocket can wait for it.
	 */
	private static Thread reader = null;

	/**
	 * Returned by the setters when the camera answers with status "0"; they return null in every
	 * other case.
	 */
	private static String SUCCESS = "success";

	@SuppressWarnings("unused")
	private static int ReTryCmd = 12;
	/**
	 * Set by setVideoBrokenMapTolerate to 0, 4, 8 or 12.
	 */
	private static int brokenMapTolerance = 0;

	/**
	 * The total budget in milliseconds for sendHttpCommand, split evenly between connecting and
	 * waiting for data; the default is 10000.
	 */
	private static int timeoutConnection = 10 * 1000;

	/**
	 * Affects only requests made after the call; httpGetFast keeps its own fixed timeouts. Integer
	 * halving drops a remainder, so 3001 gives 1500 ms for each phase.
	 */
	public static void setWificmdTimeout(int milliseconds) {
		timeoutConnection = milliseconds;
	}

	/**
	 * Posts a photo file from Util.local_photo_path to the camera as an HTTP/1.1 octet-stream body
	 * and logs any response body. Every failure, including a missing file, is only printed.
	 */
	public static void uploadPhoto(String sourcePhoto, String destPhoto) {
		String strPath = "http://" + Util.getDeciceIP() + "/2016_0810_162640_001A.JPG";
		File photo = new File(Util.local_photo_path + "/2016_0810_162640_001A.JPG");
		try{
			DefaultHttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
			HttpPost httpPost = new HttpPost(strPath);
			FileEntity fileEntity = new FileEntity(photo,"application/octet-stream");
			httpPost.setEntity(fileEntity);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();
			//显示response
			if (httpEntity != null){
				Log.e("HttpPost",EntityUtils.toString(httpEntity, "UTF-8"));
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * A blocking GET used by nearly every command. It returns the response body decoded as UTF-8,
	 * or null when there is no entity or one of the caught exceptions occurs. The HTTP status code
	 * is not checked, so an error page is returned as a body like any other.
	 */
	public static String sendHttpCommand(String address) {
		String re = null;
		try {
			HttpParams httpParameters = new BasicHttpParams();

			// Set the timeout in milliseconds until a connection is established.
			// The default value is zero, that means the timeout is not used.

			// Set the default socket timeout (SO_TIMEOUT)
			// in milliseconds which is the timeout for waiting for data.
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection / 2);
			// With the default budget each phase may take up to 5000 ms, so a dead camera can
			// block a caller for about ten seconds.
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutConnection / 2);

			HttpGet httpGet = new HttpGet(address);
			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			HttpEntity httpEntity = httpResponse.getEntity();
			
			if (httpEntity != null) {
				re = EntityUtils.toString(httpEntity, "UTF-8");
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			// A read timeout posts the code -1001 and a connect timeout posts -1002, but only
			// while a handler is registered; the method returns null in both cases.
			if (eventHandler != null) {
				Message msg = eventHandler.obtainMessage(1, -1001);
				eventHandler.sendMessage(msg);
			}
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			if (eventHandler != null) {
				Message msg = eventHandler.obtainMessage(1, -1002);
				eventHandler.sendMessage(msg);
			}
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return re;
	}

	/**
	 * A short-deadline GET used by devHeartBeat. It allows 1000 ms to connect and 2000 ms to wait
	 * for data, posts no timeout codes, and turns any exception, runtime ones included, into null.
	 */
	public static String httpGetFast(String address) {
		String re = null;
		try {
			HttpGet httpGet = new HttpGet(address);
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 1000);
			HttpConnectionParams.setSoTimeout(httpParameters, 2000);
			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			HttpEntity httpEntity = httpResponse.getEntity();
			if (httpEntity != null) {
				re = EntityUtils.toString(httpEntity, "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return re;
	}

	/**
	 * Sends cmd 2018 and hands back the open response stream, which the caller must read and
	 * close. It returns null when there is no entity or the request throws.
	 */
	public static InputStream takePicOnrecord() {
		try {
			HttpGet httpGet = new HttpGet("http://" + Util.getDeciceIP() + "/?custom=1&cmd=2018");
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse;

			httpResponse = httpClient.execute(httpGet);
			HttpEntity httpEntity = httpResponse.getEntity();
			if (httpEntity != null) {
				return httpEntity.getContent();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	@SuppressWarnings("rawtypes")
	private static TreeMap parseItemMap(String strXML) {
		TreeMap<String, String> result = new TreeMap<String, String>();
		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			StringReader strReader = new StringReader(strXML);
			InputSource in = new InputSource(strReader);
			Document doc = docBuilder.parse(in);
			NodeList elementListNodes = doc.getElementsByTagName("LIST");
			if (elementListNodes.getLength() > 0) {
				for (int i = 0; i < elementListNodes.getLength(); i++) {
					Node node = elementListNodes.item(i);
					if (node.getNodeType() == Node.ELEMENT_NODE) {
						Element element = (Element) node;
						NodeList itemNodes = element.getElementsByTagName("Item");

						// A LIST with only one Item adds nothing to the map.
						if (itemNodes.getLength() > 1) {
							for (int j = 0; j < itemNodes.getLength(); j++) {
								// The j-th Type, Index and Name are searched across the whole
								// LIST, so they line up only when each Item holds exactly one of
								// each.
								if (element.getElementsByTagName("Type").item(j).getTextContent().equals("4"))
									result.put(element.getElementsByTagName("Index").item(j).getTextContent(), element.getElementsByTagName("Name").item(j).getTextContent());
							}
						}
					}
				}
			}
			return result;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads the first NAME, FPATH and FREEPICNUM under the first Function element. An answer
	 * without NAME gives an empty map, and malformed XML gives null.
	 */
	private static Map parseFunctionInfo(String strXML) {
		Map<String, String> result = new HashMap<String, String>();
		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			StringReader strReader = new StringReader(strXML);
			InputSource in = new InputSource(strReader);
			Document doc = docBuilder.parse(in);
			Node node = doc.getElementsByTagName("Function").item(0);
			Element element = (Element) node;
			NodeList nameNodes = element.getElementsByTagName("NAME");
			if (nameNodes.getLength() > 0) {
				result.put("NAME", element.getElementsByTagName("NAME").item(0).getTextContent());
				result.put("FPATH", element.getElementsByTagName("FPATH").item(0).getTextContent());
				result.put("FREEPICNUM", element.getElementsByTagName("FREEPICNUM").item(0).getTextContent());
			}
			return result;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads the first MovieLiveViewLink and PhotoLiveViewLink under the first LIST. An empty map
	 * means the LIST holds no movie link, and malformed XML gives null.
	 */
	private static Map parseLiveViewLinks(String strXML) {
		Map<String, String> result = new HashMap<String, String>();
		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			StringReader strReader = new StringReader(strXML);
			InputSource in = new InputSource(strReader);
			Document doc = docBuilder.parse(in);
			Node node = doc.getElementsByTagName("LIST").item(0);
			Element element = (Element) node;
			NodeList linkNodes = element.getElementsByTagName("MovieLiveViewLink");
			if (linkNodes.getLength() > 0) {
				result.put("MovieLiveViewLink", element.getElementsByTagName("MovieLiveViewLink").item(0).getTextContent());
				result.put("PhotoLiveViewLink", element.getElementsByTagName("PhotoLiveViewLink").item(0).getTextContent());
			}
			return result;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Turns any command reply into one ParseResult. A reply containing a LIST element fills the
	 * list-style fields. Any other reply is read from its Function elements instead. Null input or
	 * malformed XML gives null.
	 */
	public static ParseResult parseResult(String strXML) {
		ParseResult result = new ParseResult();

		if (strXML == null) {
			return null;
		}
		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			StringReader strReader = new StringReader(strXML);
			InputSource in = new InputSource(strReader);
			Document doc = docBuilder.parse(in);
			NodeList functionList = doc.getElementsByTagName("Function");
			NodeList elementListNodes = doc.getElementsByTagName("LIST");
			// LIST and Function replies are never mixed: once a LIST exists, the Function elements
			// are ignored. With several LIST elements, later ones overwrite the fields set by
			// earlier ones.
			if (elementListNodes.getLength() > 0) {
				for (int i = 0; i < elementListNodes.getLength(); i++) {
					Node node = elementListNodes.item(i);
					if (node.getNodeType() == Node.ELEMENT_NODE) {
						Element element = (Element) node;
						NodeList titleNames = element.getElementsByTagName("Name");

						if (titleNames.getLength() > 0) {
							ArrayList<String> idxs = new ArrayList<String>();
							ArrayList<String> infos = new ArrayList<String>();
							for (int j = 0; j < titleNames.getLength(); j++) {
								// Only entries whose Type is "4" are kept, and they are added to
								// both lists together, so idxs.get(n) always belongs to
								// infos.get(n).
								if (element.getElementsByTagName("Type").item(j).getTextContent().equals("4")) {
									infos.add(element.getElementsByTagName("Name").item(j).getTextContent());
									idxs.add(element.getElementsByTagName("Index").item(j).getTextContent());
								}
							}
							result.setRecIndexList(idxs);
							result.setRecInfoList(infos);
						}
						// Each NAME becomes one FileItem made from the NAME, FPATH, SIZE, TIMECODE
						// and TIME at the same position, so each file entry needs all five tags.
						if (element.getElementsByTagName("ALLFile").getLength() > 0) {
							ArrayList<FileItem> fileItems = new ArrayList<FileItem>();
							NodeList fileListNodes = element.getElementsByTagName("NAME");
							for (int j = 0; j < fileListNodes.getLength(); j++) {
								FileItem fileItem = new FileItem(
										element.getElementsByTagName("NAME").item(j).getTextContent(),
										element.getElementsByTagName("FPATH").item(j).getTextContent(),
										element.getElementsByTagName("SIZE").item(j).getTextContent(),
										element.getElementsByTagName("TIMECODE").item(j).getTextContent(),
										element.getElementsByTagName("TIME").item(j).getTextContent());
								fileItems.add(fileItem);
							}
							result.setFileItemList(fileItems);
						}
						// The SSID and the passphrase are each set only when their tag is present;
						// the passphrase text itself is never logged.
						if (element.getElementsByTagName("SSID").item(0) != null) {
							if (isDebug)
								Log.e("SSID", element.getElementsByTagName("SSID").item(0).getTextContent());
							result.setSSID(element.getElementsByTagName("SSID").item(0).getTextContent());
						}
						if (element.getElementsByTagName("PASSPHRASE").item(0) != null) {
							if (isDebug)
								Log.e("PASSPHRASE", "received");
							result.setPASSPHRASE(element.getElementsByTagName("PASSPHRASE").item(0).getTextContent());
						}

					}
				}

			} else {
				for (int i = 0; i < functionList.getLength(); i++) {
					Node node = functionList.item(i);
					if (node.getNodeType() == Node.ELEMENT_NODE) {
						Element element = (Element) node;

						NodeList cmdList = element.getElementsByTagName("Cmd");
						if (isDebug)
							Log.e("cmdList length", String.valueOf(cmdList.getLength()));
						// More than one Cmd means a status listing: each Cmd text maps to the
						// Status at the same position, and a repeated Cmd keeps its last Status. A
						// single Cmd fills the scalar fields instead.
						if (cmdList.getLength() > 1) {
							Map<String, String> deviceStatusMap = new HashMap<String, String>();
							for (int j = 0; j < cmdList.getLength(); j++) {
								deviceStatusMap.put(element.getElementsByTagName("Cmd").item(j).getTextContent(), element.getElementsByTagName("Status").item(j).getTextContent());
							}
							result.setDeviceStatusMap(deviceStatusMap);
						} else {
							// Each field is set only when its tag exists. With several Function
							// elements, the last one to carry a field wins. For example, Cmd 3016
							// with Status 0 gives getCmd "3016" and getStatus "0".
							if (element.getElementsByTagName("Cmd").item(0) != null) {
								if (isDebug)
									Log.e("Cmd", element.getElementsByTagName("Cmd").item(0).getTextContent());
								result.setCmd(element.getElementsByTagName("Cmd").item(0).getTextContent());
							}
							if (element.getElementsByTagName("Status").item(0) != null) {
								if (isDebug)
									Log.e("Status", element.getElementsByTagName("Status").item(0).getTextContent());
								result.setStatus(element.getElementsByTagName("Status").item(0).getTextContent());
							}
							if (element.getElementsByTagName("Value").item(0) != null) {
								if (isDebug)
									Log.e("Value", element.getElementsByTagName("Value").item(0).getTextContent());
								result.setValue(element.getElementsByTagName("Value").item(0).getTextContent());
							}
							if (element.getElementsByTagName("String").item(0) != null) {
								if (isDebug)
									Log.e("String", element.getElementsByTagName("String").item(0).getTextContent());
								result.setString(element.getElementsByTagName("String").item(0).getTextContent());
							}
						}
					}
				}

			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			result = null;
		} catch (SAXException e) {
			e.printStackTrace();
			result = null;
		} catch (IOException e) {
			e.printStackTrace();
			result = null;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * Reads the Cmd, Status, Value and String of each Function element into one ParseResult, with
	 * later elements overwriting earlier ones. LIST elements and status maps are not handled. Null
	 * input or malformed XML gives null.
	 */
	protected static ParseResult parseNotify(String strXML) {
		ParseResult result = new ParseResult();

		if (strXML == null) {
			return null;
		}
		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			StringReader strReader = new StringReader(strXML);
			InputSource in = new InputSource(strReader);
			Document doc = docBuilder.parse(in);
			NodeList functionList = doc.getElementsByTagName("Function");
			for (int i = 0; i < functionList.getLength(); i++) {
				Node node = functionList.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element element = (Element) node;

						if (element.getElementsByTagName("Cmd").item(0) != null) {
							result.setCmd(element.getElementsByTagName("Cmd").item(0).getTextContent());
						}
						if (element.getElementsByTagName("Status").item(0) != null) {
							result.setStatus(element.getElementsByTagName("Status").item(0).getTextContent());
						}
						if (element.getElementsByTagName("Value").item(0) != null) {
							result.setValue(element.getElementsByTagName("Value").item(0).getTextContent());
						}
						if (element.getElementsByTagName("String").item(0) != null) {
							result.setString(element.getElementsByTagName("String").item(0).getTextContent());
						}
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			result = null;
		} catch (SAXException e) {
			e.printStackTrace();
			result = null;
		} catch (IOException e) {
			e.printStackTrace();
			result = null;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * Joins Par1 and "&" plus Par2 across all Function elements. For example, one Function with
	 * Par1 "a" and Par2 "b" gives "a&b". Null input or malformed XML gives null.
	 */
	protected static String handleAutoTest(String strXML) {
		// Starts empty, so a document without Function, Par1 or Par2 yields "" rather than null.
		String re = "";
		if (strXML == null) {
			return null;
		}
		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			StringReader strReader = new StringReader(strXML);
			InputSource in = new InputSource(strReader);
			Document doc = docBuilder.parse(in);
			NodeList functionList = doc.getElementsByTagName("Function");
			for (int i = 0; i < functionList.getLength(); i++) {
				Node node = functionList.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element element = (Element) node;

					if (element.getElementsByTagName("Par1").item(0) != null) {
						re += element.getElementsByTagName("Par1").item(0).getTextContent();
					}
					if (element.getElementsByTagName("Par2").item(0) != null) {
						re += "&" + element.getElementsByTagName("Par2").item(0).getTextContent();
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			re = null;
		} catch (SAXException e) {
			e.printStackTrace();
			re = null;
		} catch (IOException e) {
			e.printStackTrace();
			re = null;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			re = null;
		}
		return re;
	}

	/**
	 * The outcome is reported only through hbModel, so setHBModel must have been called before
	 * either failure path runs.
	 */
	public static void sendSocketHB() {
		// no socket yet: the reader could not connect, so the heartbeat cannot be written either
		if (socket == null) {
			hbModel.onHBReturn();
			return;
		}
		try {
			// The fixed text is sent in the platform default charset, with no terminator or length
			// prefix.
			OutputStream os = socket.getOutputStream();
			String sendtoclient = "send SockectHB";
			os.write(sendtoclient.getBytes());
			os.flush();
		} catch (IOException e) {
			hbModel.onHBReturn();
			e.printStackTrace();
		}
	}

	// starts the reader of the camera's notify socket (port 3333); the readers share the socket
	// field and screens register on every resume, so a reader still running is ended first
	protected static void initNotifySocket() {
		// Clearing the flag lets the old reader finish. join waits at most one second, and the
		// flag is then set again for the new reader whether or not the old one has ended.
		isRunning = false;
		try {
			if (reader != null)
				reader.join(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		isRunning = true;
		reader = new Thread(new NotifySocketReader());
		reader.start();
	}

	// the reader sees the flag cleared, closes the socket and ends
	public static void closeNotifySocket() {
		// Returns at once and does not wait for the reader to finish.
		isRunning = false;
	}

	/**
	 * Replaces any earlier handler, so only one handler at a time receives the timeout codes from
	 * sendHttpCommand.
	 */
	protected static void setEventHandler(Handler hd) {
		eventHandler = hd;
	}

	/**
	 * After this call, timeouts are only printed.
	 */
	public static void releaseEventHandler() {
		eventHandler = null;
	}

	/**
	 * Sends cmd 1001 and returns the NAME, FPATH and FREEPICNUM of the new picture, or null when
	 * there is no answer.
	 */
	public static Map takePhoto() {
		Map<String, String> map = null;
		String url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=1001";
		String result = sendHttpCommand(url);
		if (result != null) {
			map = parseFunctionInfo(result);
			// A reply without NAME is treated like no answer.
			if (map.get("NAME") == null)
				map = null;
		}
		return map;
	}

	/**
	 * Integer.valueOf parses the mode, so "03" is sent as par=3 and a non-numeric string throws
	 * NumberFormatException before any request. Returns SUCCESS for status "0" and null for no
	 * answer or any other status.
	 */
	public static String setPhotoSize(String mode) {
		String url = "";
		String result = null;
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=1002&par=" + Integer.valueOf(mode);
		String status = sendHttpCommand(url);
		if (status != null) {
			ParseResult  re = parseResult(status);
			if (re.getStatus().equals("0")) {
				result = SUCCESS;
			}
		}
		return result;
	}

	/**
	 * Sends cmd 1003 and returns the reply's Value text when the status is "0", otherwise null.
	 */
	public static String qryMaxPhotoNum() {
		String url = "";
		String result = null;
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=1003";
		String status = sendHttpCommand(url);

		if (status != null) {
			ParseResult re = parseResult(status);
			if (re.getStatus().equals("0")) {
				result = re.getValue();
			}
		}
		return result;
	}

	/**
	 * Sends cmd 2001 with the parsed param, without switching live view off and on around it.
	 */
	public static String setRecord(String param) {
		String url = "";
		String result = null;
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=2001&par=" + Integer.valueOf(param);
		String status = sendHttpCommand(url);
		if (status != null) {
			ParseResult re = parseResult(status);
			if (re.getStatus().equals("0")) {
				result = SUCCESS;
			}
		}
		return result;
	}

	/**
	 * Sends cmd 2002 with the parsed resolution, with live view switched off before the request
	 * and on again after it.
	 */
	public static String setMovieRecordSize(String videoRes) {
		String url = "";
		String result = null;
		setLiveViewMode(false);
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=2002&par=" + Integer.valueOf(videoRes);
		String status = sendHttpCommand(url);
		// Runs before the status is read, so live view comes back on whether the setting succeeded
		// or failed.
		setLiveViewMode(true);
		if (status != null) {
			ParseResult re = parseResult(status);
			if (re.getStatus().equals("0")) {
				result = SUCCESS;
			}
		}
		return result;
	}

	/**
	 * Uses the same live-view bracket for cmd 2003, with the minutes parsed to an int.
	 */
	public static String setMovieCyclicRec(String recMinute) {
		String url = "";
		String result = null;
		setLiveViewMode(false);
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=2003&par=" + Integer.valueOf(recMinute);
		String status = sendHttpCommand(url);
		setLiveViewMode(true);
		if (status != null) {
			ParseResult re = parseResult(status);
			if (re.getStatus().equals("0")) {
				result = SUCCESS;
			}
		}
		return result;
	}

	/**
	 * Sends cmd 2004 with par 1 for on and 0 for off, with live view switched off and on around
	 * the request. Returns null when there is no answer or the status is not "0".
	 */
	public static String setMovieWDR(boolean isOn) {
		String url = "";
		String result = null;
		String status = null;
		if (!isOn) {
			setLiveViewMode(false);
			url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=2004&par=0";
			status = sendHttpCommand(url);
			setLiveViewMode(true);
			if (status == null)
				return result;
			ParseResult re = parseResult(status);
			if (!re.getStatus().equals("0"))
				return result;

		} else {
			setLiveViewMode(false);
			url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=2004&par=1";
			status = sendHttpCommand(url);
			setLiveViewMode(true);
			if (status == null)
				return result;
			ParseResult re = parseResult(status);
			if (!re.getStatus().equals("0"))
				return result;
			setLiveViewMode(true);
		}
		// Only reached when the camera answered with status "0".
		result = SUCCESS;
		return result;
	}

	/**
	 * Sends cmd 2005 with the parsed value and no live-view bracket.
	 */
	public static String setMovieEV(String ev) {
		String url = "";
		String result = null;
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=2005&par=" + Integer.valueOf(ev);
		String status = sendHttpCommand(url);
		if (status != null) {
			ParseResult re = parseResult(status);
			if (re.getStatus().equals("0")) {
				result = SUCCESS;
			}
		}
		return result;
	}

	/**
	 * Follows the same on and off pattern as setMovieWDR, for cmd 2006.
	 */
	public static String setMovieMotionDet(boolean isOn) {
		String url = "";
		String result = null;
		String status = null;
		if (!isOn) {
			setLiveViewMode(false);
			url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=2006&par=0";
			status = sendHttpCommand(url);
			setLiveViewMode(true);
			if (status == null)
				return result;
			ParseResult re = parseResult(status);
			if (!re.getStatus().equals("0"))
				return result;

		} else {
			setLiveViewMode(false);
			url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=2006&par=1";
			status = sendHttpCommand(url);
			setLiveViewMode(true);
			if (status == null)
				return result;
			ParseResult re = parseResult(status);
			if (!re.getStatus().equals("0"))
				return result;
			setLiveViewMode(true);
		}
		result = SUCCESS;
		return result;
	}

	/**
	 * Follows the same on and off pattern as setMovieWDR, for cmd 2007.
	 */
	public static String setMovieAudio(boolean isOn) {
		String url = "";
		String result = null;
		String status = null;
		if (!isOn) {
			setLiveViewMode(false);
			url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=2007&par=0";
			status = sendHttpCommand(url);
			setLiveViewMode(true);
			if (status == null)
				return result;
			ParseResult re = parseResult(status);
			if (!re.getStatus().equals("0"))
				return result;

		} else {
			setLiveViewMode(false);
			url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=2007&par=1";
			status = sendHttpCommand(url);
			setLiveViewMode(true);
			if (status == null)
				return result;
			ParseResult re = parseResult(status);
			if (!re.getStatus().equals("0"))
				return result;
			setLiveViewMode(true);
		}
		result = SUCCESS;
		return result;
	}

	/**
	 * Follows the same on and off pattern as setMovieWDR, for cmd 2008.
	 */
	public static String setMovieDTOSD(boolean isOn) {
		String url = "";
		String result = null;
		String status = null;
		if (!isOn) {
			setLiveViewMode(false);
			url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=2008&par=0";
			status = sendHttpCommand(url);
			setLiveViewMode(true);
			if (status == null)
				return result;
			ParseResult re = parseResult(status);
			if (!re.getStatus().equals("0"))
				return result;

		} else {
			setLiveViewMode(false);
			url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=2008&par=1";
			status = sendHttpCommand(url);
			setLiveViewMode(true);
			if (status == null)
				return result;
			ParseResult re = parseResult(status);
			if (!re.getStatus().equals("0"))
				return result;
			setLiveViewMode(true);
		}
		result = SUCCESS;
		return result;
	}

	/**
	 * Sends cmd 2009 and returns the Value text on status "0".
	 */
	public static String qryMaxRecSec() {
		String url = "";
		String result = null;
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=2009";
		String status = sendHttpCommand(url);
		if (status != null) {
			ParseResult re = parseResult(status);
			if (re.getStatus().equals("0")) {
				result = re.getValue();
			}
		}
		return result;
	}

	/**
	 * Sends cmd 2011 with the parsed level inside the live-view bracket, and returns SUCCESS only
	 * for status "0".
	 */
	public static String setMovieGSensorSens(String level) {
		String url = "";
		String result = null;
		String status = null;

		setLiveViewMode(false);
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=2011&par=" + Integer.valueOf(level);
		status = sendHttpCommand(url);
		setLiveViewMode(true);
		if (status == null)
			return result;
		ParseResult re = parseResult(status);
		if (re.getStatus().equals("0"))
			result = SUCCESS;

		return result;
	}

	/**
	 * Follows the same on and off pattern as setMovieWDR, for cmd 2012.
	 */
	public static String setMovieRecOnConnect(boolean isOn) {
		String url = "";
		String result = null;
		String status = null;
		if (!isOn) {
			setLiveViewMode(false);
			url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=2012&par=0";
			status = sendHttpCommand(url);
			setLiveViewMode(true);
			if (status == null)
				return result;
			ParseResult re = parseResult(status);
			if (!re.getStatus().equals("0"))
				return result;

		} else {
			setLiveViewMode(false);
			url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=2012&par=1";
			status = sendHttpCommand(url);
			setLiveViewMode(true);
			if (status == null)
				return result;
			ParseResult re = parseResult(status);
			if (!re.getStatus().equals("0"))
				return result;
			setLiveViewMode(true);
		}
		result = SUCCESS;
		return result;
	}

	/**
	 * Sends cmd 2015 with par 1 or 0. Every call in this class ignores the returned value, so a
	 * failed switch does not stop the request it wraps.
	 */
	protected static String setLiveViewMode(boolean isOn) {
		String url = "";
		String result = null;
		if (!isOn) {
			url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=2015&par=0";
		} else {
			url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=2015&par=1";
		}
		String status = sendHttpCommand(url);
		if (status != null) {
			ParseResult re = parseResult(status);
			if (re.getStatus().equals("0"))
				result = SUCCESS;
		}
		return result;
	}

	/**
	 * Sends cmd 2017 with no parameter and returns SUCCESS on status "0".
	 */
	public static String movie_rec_trigger_rawenc() {
		String url = "";
		String result = null;

		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=2017";

		String status = sendHttpCommand(url);
		if (status != null) {
			ParseResult re = parseResult(status);
			if (re.getStatus().equals("0")) {
				result = SUCCESS;
			}
		}
		return result;
	}

	/**
	 * Sends cmd 2016 and returns the Value text on status "0".
	 */
	public static String qryRecTime() {
		String url = "";
		String result = null;
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=2016";
		String status = sendHttpCommand(url);
		if (status != null) {
			ParseResult re = parseResult(status);
			if (re.getStatus().equals("0")) {
				result = re.getValue();
			}
		}
		return result;
	}

	/**
	 * Maps level 0 to 0, 1 to 4, 2 to 8 and 3 to 12; any other level leaves the earlier value in
	 * place.
	 */
	public static void setVideoBrokenMapTolerate(int level) {
		switch (level) {
		case 0:
			brokenMapTolerance = 0;
			break;
		case 1:
			brokenMapTolerance = 4;
			break;
		case 2:
			brokenMapTolerance = 8;
			break;
		case 3:
			brokenMapTolerance = 12;
			break;
		}
	}

	/**
	 * Sends cmd 2019 and parses the reply only when Util.isContainExactWord finds
	 * MovieLiveViewLink in it. Otherwise, or when no answer arrives, it returns null.
	 */
	public static Map get_liveView_FMT() {
		String url = "";
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=2019";
		String status = sendHttpCommand(url);
		if (status != null) {
			if (Util.isContainExactWord(status, "MovieLiveViewLink")) {
				return parseLiveViewLinks(status);
			}
		}
		return null;
	}

	/**
	 * The int level is appended as it is, with no string parsing. A parse failure gives null
	 * instead of a status check.
	 */
	public static String setMovieBRCLevel(int level) {
		String url = "";
		String result = null;
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=2025&par=" + level;
		String status = sendHttpCommand(url);
		if (status != null) {
			ParseResult re = parseResult(status);
			if (re != null) {
				if (re.getStatus().equals("0"))
					result = SUCCESS;
			}
		}
		return result;
	}

	/**
	 * Sends cmd 3001 with par set to idx, and returns SUCCESS only for status "0".
	 */
	public static String setModeCommand(int idx) {
		String url = "";

		String result = null;
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=3001" + "&par=" + idx;
		String status = sendHttpCommand(url);
		if (status != null) {
			ParseResult re = parseResult(status);
			if (re != null) {
				if (re.getStatus().equals("0")) {
					result = SUCCESS;
				}
			}
		}
		return result;
	}

	/**
	 * Returns the raw reply XML to cmd 3002 without parsing it, or null when no answer arrives.
	 */
	public static String qryStatus() {
		return sendHttpCommand("http://" + Util.getDeciceIP() + "/?custom=1&cmd=3002");
	}

	/**
	 * Uri.encode percent-encodes the name, so "my cam" is sent as my%20cam. On success, two more
	 * requests follow.
	 */
	public static String netSetSSID(String ssid) {
		String result = null;
		String url = "";
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=3003&str=" + Uri.encode(ssid);
		String status = sendHttpCommand(url);
		if (status != null) {
			ParseResult re = parseResult(status);
			if (re != null) {
				if (re.getStatus().equals("0")) {
					// The settings are saved with cmd 3021 before the reconnect with cmd 3018. The
					// results of both requests are ignored.
					devSaveAllSettings();
					netReConnect();
					result = SUCCESS;
				}
			}
		}
		return result;
	}

	/**
	 * Encodes the password like netSetSSID does, but on success only reconnects and does not send
	 * a save first.
	 */
	public static String netSetPassword(String password) {
		String result = null;
		String url = "";
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=3004&str=" + Uri.encode(password);
		String status = sendHttpCommand(url);
		if (status != null) {
			ParseResult re = parseResult(status);
			if (re != null) {
				if (re.getStatus().equals("0")) {
					netReConnect();
					result = SUCCESS;
				}
			}
		}
		return result;
	}

	/**
	 * The three parts are joined with hyphens and sent as str without any encoding.
	 */
	public static String setMovieDate(String year, String month, String day) {
		String result = null;
		String url = "";
		String param = year + "-" + month + "-" + day;
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=3005&str=" + param;
		String status = sendHttpCommand(url);
		if (status != null) {
			ParseResult re = parseResult(status);
			if (re != null) {
				if (re.getStatus().equals("0")) {
					result = SUCCESS;
				}
			}
		}
		return result;
	}

	/**
	 * The three parts are joined with colons and sent as str without any encoding.
	 */
	public static String setMovieTime(String hour, String min, String sec) {
		String result = null;
		String url = "";
		String param = hour + ":" + min + ":" + sec;
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=3006&str=" + param;
		String status = sendHttpCommand(url);
		if (status != null) {
			ParseResult re = parseResult(status);
			if (re != null) {
				if (re.getStatus().equals("0")) {
					result = SUCCESS;
				}
			}
		}
		return result;
	}

	/**
	 * Sends cmd 3007 with the parsed duration inside the live-view bracket.
	 */
	public static String setPowerOffTime(String duration) {
		String result = null;
		String url = "";
		setLiveViewMode(false);
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=3007&par=" + Integer.valueOf(duration);
		String status = sendHttpCommand(url);
		setLiveViewMode(true);
		if (status != null) {
			ParseResult re = parseResult(status);
			if (re != null) {
				if (re.getStatus().equals("0")) {
					result = SUCCESS;
				}
			}
		}
		return result;
	}

	/**
	 * Sends cmd 3008 with the parsed language index inside the live-view bracket.
	 */
	public static String setDeviceLanguage(String language) {
		String url = "";
		String result = null;
		setLiveViewMode(false);
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=3008&par=" + Integer.valueOf(language);
		String status = sendHttpCommand(url);
		setLiveViewMode(true);
		if (status != null) {
			ParseResult re = parseResult(status);
			if (re != null) {
				if (re.getStatus().equals("0")) {
					result = SUCCESS;
				}
			}
		}
		return result;
	}

	/**
	 * Sends cmd 3009 with the parsed format inside the live-view bracket.
	 */
	public static String setTVFormat(String format) {
		String url = "";
		String result = null;
		setLiveViewMode(false);
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=3009&par=" + Integer.valueOf(format);
		String status = sendHttpCommand(url);
		setLiveViewMode(true);
		if (status != null) {
			ParseResult re = parseResult(status);
			if (re.getStatus().equals("0")) {
				result = SUCCESS;
			}
		}
		return result;
	}

	/**
	 * The mode string is appended without being parsed, unlike the int-parsing setters.
	 */
	public static String devFormatStorage(String mode) {
		String result = null;
		String url = "";
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=3010&par=" + mode;
		String status = sendHttpCommand(url);
		if (status != null) {
			ParseResult re = parseResult(status);
			if (re != null) {
				if (re.getStatus().equals("0")) {
					result = SUCCESS;
				}
			}
		}
		return result;
	}

	/**
	 * Sends cmd 3011 inside the live-view bracket and returns SUCCESS on status "0".
	 */
	public static String devSysReset() {
		String result = null;
		String url = "";
		setLiveViewMode(false);
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=3011";
		String status = sendHttpCommand(url);
		setLiveViewMode(true);
		if (status != null) {
			ParseResult re = parseResult(status);
			if (re != null) {
				if (re.getStatus().equals("0")) {
					result = SUCCESS;
				}
			}
		}
		return result;
	}

	/**
	 * Returns the reply's String text, not its Value, when the status is "0".
	 */
	public static String qryFWVersion() {
		String result = null;
		String url = "";
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=3012";
		String status = sendHttpCommand(url);
		if (status != null) {
			ParseResult re = parseResult(status);
			if (re != null) {
				if (re.getStatus().equals("0")) {
					result = re.getString();
				}
			}
		}
		return result;
	}

	/**
	 * Sends cmd 3013 and returns SUCCESS on status "0".
	 */
	public static String devExeFWUpdate() {
		String url = "";
		String result = null;

		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=3013";

		String status = sendHttpCommand(url);
		if (status != null) {
			ParseResult re = parseResult(status);
			if (re != null) {
				if (re.getStatus().equals("0")) {
					result = SUCCESS;
				}
			}
		}
		return result;
	}

	/**
	 * Holds the Cmd-to-Status pairs that parseResult builds when a reply lists more than one Cmd.
	 * Returns null when no answer arrives.
	 */
	public static Map qryDeviceStatus() {
		String url = "";

		Map<String, String> map = null;
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=3014";
		String status = sendHttpCommand(url);
		if (status != null) {
			ParseResult re = parseResult(status);
			map = re.getDeviceStatusMap();
		}
		return map;
	}

	/**
	 * Returns the whole parsed reply to cmd 3015, including the FileItems from ALLFile, or null
	 * when no answer arrives or the XML is malformed.
	 */
	public static ParseResult getFileList() {
		String url = "";

		ParseResult result = null;
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=3015";
		String status = sendHttpCommand(url);
		if (status != null) {
			result = parseResult(status);
		}
		return result;
	}

	/**
	 * Uses httpGetFast, so it gives up after 1 s to connect or 2 s to read and posts no timeout
	 * codes. Returns SUCCESS, the non-zero status text, or null.
	 */
	public static String devHeartBeat() {
		String result = null;
		String url = "";

		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=3016";
		String status = httpGetFast(url);
		if (status != null) {
			ParseResult re = parseResult(status);
			if (re != null) {
				if (re.getStatus().equals("0")) {
					result = SUCCESS;
				} else {
					result = re.getStatus();
				}
			}
		}
		return result;

	}

	/**
	 * Sends cmd 3017 and returns the Value text on status "0".
	 */
	public static String qryDiskSpace() {
		String result = null;
		String url = "";
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=3017";
		String status = sendHttpCommand(url);
		if (status != null) {
			ParseResult re = parseResult(status);

			if (re != null) {
				if (re.getStatus().equals("0")) {
					result = re.getValue();
				}
			}
		}
		return result;
	}

	/**
	 * Sends par 0 when NVTKitModel.isMacHotSpotAble is true and par 1 otherwise. The reply is not
	 * read.
	 */
	public static void netReConnect() {
		if (NVTKitModel.isMacHotSpotAble)
			sendHttpCommand("http://" + Util.getDeciceIP() + "/?custom=1&cmd=3018" + "&par=" + 0);
		else
			sendHttpCommand("http://" + Util.getDeciceIP() + "/?custom=1&cmd=3018" + "&par=" + 1);
	}

	/**
	 * Sends cmd 3019 and returns the Value text on status "0".
	 */
	public static String qryBatteryStatus() {
		String result = null;
		String url = "";
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=3019";
		String status = sendHttpCommand(url);
		if (status != null) {
			ParseResult re = parseResult(status);
			if (re != null) {
				if (re.getStatus().equals("0")) {
					result = re.getValue();
				}
			}
		}
		return result;
	}

	/**
	 * Sends cmd 3021; netSetSSID also calls it before reconnecting.
	 */
	public static String devSaveAllSettings() {

		String result = null;
		String url = "";
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=3021";
		String status = sendHttpCommand(url);
		if (status != null) {
			ParseResult re = parseResult(status);
			if (re != null) {
				if (re.getStatus().equals("0")) {
					result = SUCCESS;
				}
			}
		}
		return result;
	}

	/**
	 * Returns the Value text without checking the status.
	 */
	public static String qryDeviceCapForTVOut() {
		String url = "";
		String status = null;
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=3022";
		status = sendHttpCommand(url);
		if (status == null) {
			return null;
		}
		ParseResult re = parseResult(status);
		return re.getValue();
	}

	/**
	 * Sends cmd 3023 and returns SUCCESS on status "0".
	 */
	public static String netRemoveLast() {
		String result = null;
		String url = "";
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=3023";
		String status = sendHttpCommand(url);
		if (status != null) {
			ParseResult re = parseResult(status);
			if (re != null) {
				if (re.getStatus().equals("0")) {
					result = SUCCESS;
				}
			}
		}
		return result;
	}

	/**
	 * Sends cmd 3024 and returns the Value text on status "0".
	 */
	public static String qryCardStatus() {
		String result = null;
		String url = "";
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=3024";
		String status = sendHttpCommand(url);
		if (status != null) {
			ParseResult re = parseResult(status);
			if (re != null) {
				if (re.getStatus().equals("0")) {
					result = re.getValue();
				}
			}
		}
		return result;
	}

	/**
	 * Returns the reply's String text on status "0".
	 */
	public static String devQryFWUploadURL() {
		String result = null;
		String url = "";
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=3026";
		String status = sendHttpCommand(url);
		if (status != null) {
			ParseResult re = parseResult(status);
			if (re != null) {
				if (re.getStatus().equals("0")) {
					result = re.getString();
				}
			}
		}
		return result;
	}

	/**
	 * Returns a map with the keys "ssid" and "passphrase" taken from the parsed reply, or null
	 * when no answer arrives. No status check is made.
	 */
	public static Map qrySSID() {
		Map<String, String> map = new HashMap<String, String>();
		String url = "";
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=3029";
		String status = sendHttpCommand(url);
		if (status == null) {
			return null;
		}
		ParseResult re = parseResult(status);
		map.put("ssid", re.getSSID());
		map.put("passphrase", re.getPASSPHRASE());
		return map;
	}

	/**
	 * Returns the parsed reply, whose index and info lists hold the entries with Type "4", or null
	 * when no answer arrives.
	 */
	public static ParseResult qryDeviceRecSizeList() {
		String url = "";

		ParseResult result = null;
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=3030";
		String status = sendHttpCommand(url);
		if (status != null) {
			result = parseResult(status);
		}
		return result;
	}

	/**
	 * Builds one TreeMap per Item, mapping the padded Index of each option to its Id, so "03"
	 * comes before "10". Malformed XML gives null. A non-numeric Index throws
	 * NumberFormatException, which is not caught here.
	 */
	public static TreeMap qryMenuItemList() {
		String url = "";
		String result = null;
		TreeMap retMenus = null;
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=3031&str=all";
		result = sendHttpCommand(url);
		if (result != null) {
			retMenus = new TreeMap();
			try {
				DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
				StringReader strReader = new StringReader(result);
				InputSource in = new InputSource(strReader);
				Document doc = docBuilder.parse(in);
				NodeList elementListNodes = doc.getElementsByTagName("Item");
				if (elementListNodes.getLength() > 0) {
					for (int i = 0; i < elementListNodes.getLength(); i++) {
						TreeMap eachMenu = new TreeMap();
						Node node = elementListNodes.item(i);
						Element element = (Element) node;
						NodeList optionListNodes = element.getElementsByTagName("MenuList");
						if (optionListNodes.getLength() > 0) {
							for (int j = 0; j < optionListNodes.getLength(); j++) {
								Node menuListNode = optionListNodes.item(j);
								Element menuList = (Element) menuListNode;
								NodeList eachOptionListNodes = menuList.getElementsByTagName("Option");
								if (eachOptionListNodes.getLength() > 0) {
									for (int k = 0; k < eachOptionListNodes.getLength(); k++) {
										// indexes below 10 get a leading zero so the TreeMap sorts them numerically
										if (Integer.valueOf(menuList.getElementsByTagName("Index").item(k).getTextContent()) >= 10) {
											eachMenu.put(menuList.getElementsByTagName("Index").item(k).getTextContent(), menuList.getElementsByTagName("Id").item(k).getTextContent());
										} else {
											eachMenu.put("0" + menuList.getElementsByTagName("Index").item(k).getTextContent(), menuList.getElementsByTagName("Id").item(k).getTextContent());
										}
									}
								}
							}
						}
						// The key is the i-th Cmd in the whole document, so the Cmd tags must
						// appear in the same order as the Item tags.
						retMenus.put(doc.getElementsByTagName("Cmd").item(i).getTextContent(), eachMenu);
					}
				}
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
				retMenus = null;
			} catch (SAXException e) {
				e.printStackTrace();
				retMenus = null;
			} catch (IOException e) {
				e.printStackTrace();
				retMenus = null;
			}
		}
		return retMenus;
	}

	/**
	 * Each part is encoded separately and joined with an unencoded colon, so "a b" and "x" are
	 * sent as a%20b:x.
	 */
	public static String sendHotspotSsidPwd(String ssid, String password) {
		String result = null;
		String url = "";
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=3032&str=" + Uri.encode(ssid) + ":" + Uri.encode(password);
		String status = sendHttpCommand(url);
		if (status != null) {
			ParseResult re = parseResult(status);
			if (re != null) {
				if (re.getStatus().equals("0")) {
					result = SUCCESS;
				}
			}
		}
		return result;
	}

	/**
	 * Sends cmd 3033 with par 1 for on and 0 for off, and returns SUCCESS on status "0".
	 */
	public static String set_station_mode(boolean isOn) {
		String url = "";
		String status = null;
		String result = null;

		if (isOn) {
			url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=3033&par=1";
		} else {
			url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=3033&par=0";
		}
		status = sendHttpCommand(url);
		if (status != null) {
			ParseResult re = parseResult(status);
			if (re != null) {
				if (re.getStatus().equals("0")) {
					result = SUCCESS;
				}
			}
		}
		return result;
	}

	/**
	 * Checks for a null parse result and a null status before comparing, so an odd reply gives
	 * null rather than an exception.
	 */
	public static String devAPPSessionOpen() {
		String url = "";
		String status = null;
		String result = null;

		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=3035";
		status = sendHttpCommand(url);
		if (status == null) {
			return result;
		} else {

			ParseResult re = parseResult(status);
			if (re == null)
				return result;
			if (re.getStatus() == null)
				return result;
			if (re.getStatus().equals("0"))
				result = SUCCESS;
		}
		return result;
	}

	/**
	 * Sends cmd 3036 and returns SUCCESS on status "0".
	 */
	public static String devAPPSessionClose() {
		String url = "";
		String status = null;

		String result = null;
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=3036";
		status = sendHttpCommand(url);
		if (status != null) {
			ParseResult re = parseResult(status);
			if (re != null) {
				if (re.getStatus().equals("0")) {
					result = SUCCESS;
				}
			}
		}
		return result;
	}

	/**
	 * Sends cmd 3037 and returns the Value text on status "0".
	 */
	public static String qryMode() {
		String result = null;
		String url = "";
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=3037";
		String status = sendHttpCommand(url);
		if (status != null) {
			ParseResult re = parseResult(status);
			if (re != null) {
				if (re.getStatus().equals("0")) {
					result = re.getValue();
				}
			}
		}
		return result;
	}

	/**
	 * The path is appended as str without any encoding.
	 */
	public static String delFileFromUrl(String path) {
		String result = null;
		String url = "";
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=4003" + "&str=" + path;
		String status = sendHttpCommand(url);
		if (status != null) {
			ParseResult re = parseResult(status);
			if (re != null) {
				if (re.getStatus().equals("0")) {
					result = SUCCESS;
				}
			}
		}
		return result;
	}

	/**
	 * Sends cmd 4004 and returns SUCCESS on status "0".
	 */
	public static String delAllDeviceFile() {
		String result = null;
		String url = "";
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=4004";
		String status = sendHttpCommand(url);
		if (status != null) {
			ParseResult re = parseResult(status);
			if (re != null) {
				if (re.getStatus().equals("0")) {
					result = SUCCESS;
				}
			}
		}
		return result;
	}

	/**
	 * Adds the query to the given file URL, so httpRequest must not already contain a query.
	 * Returns the String text on status "0".
	 */
	public static String getFileInfoFromUrl(String httpRequest) {
		String result = null;
		String url = "";
		url = httpRequest + "?custom=1&cmd=4005";
		String status = sendHttpCommand(url);
		if (status != null) {
			ParseResult re = parseResult(status);
			if (re != null) {
				if (re.getStatus().equals("0")) {
					result = re.getString();
				}
			}
		}
		return result;
	}

	/**
	 * Decodes the body only on HTTP 200. Any other code, any exception or an undecodable image
	 * gives null, and the connection is always disconnected.
	 */
	public static Bitmap getScreenImageFromURL(String url) {
		HttpURLConnection con = null;

		try {
			con = (HttpURLConnection) (new URL(url)).openConnection();
			int response = con.getResponseCode();
			if (response == HttpURLConnection.HTTP_OK) {
				InputStream is = con.getInputStream();
				Bitmap bitmap = null;
				if (is != null)
					bitmap = BitmapFactory.decodeStream(is);
				return bitmap;
			}
		} catch (Exception e) {
			// any failure falls through to a null result
		} finally {
			if (con != null)
				con.disconnect();

		}
		return null;
	}

	/**
	 * Adds cmd 4001 to a file URL, as ImageDownloaderTask does with params[0]. Returns the decoded
	 * bitmap, or null when the body cannot be decoded or an IOException occurs.
	 */
	public static Bitmap getThumbnailImageFromURL(String httpRequest) {
		String url = "";
		url = httpRequest + "?custom=1&cmd=4001";
		HttpGet httpGet = new HttpGet(url);
		HttpClient httpClient = new DefaultHttpClient();
		HttpResponse httpResponse;
		try {
			httpResponse = httpClient.execute(httpGet);
			HttpEntity httpEntity = httpResponse.getEntity();
			InputStream inputStream = httpEntity.getContent();
			Bitmap bitmap = null;
			if (inputStream != null)
				bitmap = BitmapFactory.decodeStream(inputStream);
			return bitmap;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// the client serves this one fetch: shutting it down closes its connection and stream
			httpClient.getConnectionManager().shutdown();
		}

		return null;
	}

	/**
	 * This model receives onHBReturn whenever sendSocketHB cannot send.
	 */
	public static void setHBModel(SocketHBModel model) {
		hbModel = model;
	}
}
