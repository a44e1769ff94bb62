package com.tortetec.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tortetec.nvtkit.NVTKitModel;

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

public class MyAe {

	private static boolean isDebug = false;
	private static Handler handler = null;
	private static SocketHBModel hbModel = null;
	private static Socket so = null;
	private static boolean waitHB = false;

	private static String SUCCESS = "success";

	@SuppressWarnings("unused")
	private static int ReTryCmd = 12;
	private static int hbCmdAry = 0;

	private static int timeoutConnection = 10 * 1000;

	public static void setTimeoutMillis(int milliseconds) {
		timeoutConnection = milliseconds;
	}

	public static void uploadPhoto(String sourcePhoto, String destPhoto) {
		String strPath = "http://192.168.1.254/2016_0810_162640_001A.JPG";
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

	public static String httpGet(String address) {
		String re = null;
		try {
			HttpParams httpParameters = new BasicHttpParams();

			// Set the timeout in milliseconds until a connection is established.
			// The default value is zero, that means the timeout is not used.

			// Set the default socket timeout (SO_TIMEOUT)
			// in milliseconds which is the timeout for waiting for data.
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection / 2);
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
			if (handler != null) {
				Message msg = handler.obtainMessage(1, Integer.valueOf(-1001));
				handler.sendMessage(msg);
			}
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			if (handler != null) {
				Message msg = handler.obtainMessage(1, Integer.valueOf(-1002));
				handler.sendMessage(msg);
			}
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return re;
	}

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

	protected static InputStream openPreviewStream() {
		try {
			HttpGet httpGet = new HttpGet("http://" + Util.getDeciceIP() + "/?custom=1&cmd=2018");
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse;

			httpResponse = httpClient.execute(httpGet);
			HttpEntity httpEntity = httpResponse.getEntity();
			InputStream inputStream = null;
			if (httpEntity != null) {
				inputStream = httpEntity.getContent();
				return inputStream;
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
			Document doc = (Document) docBuilder.parse(in);
			NodeList elementListNodes = doc.getElementsByTagName("LIST");
			if (elementListNodes.getLength() > 0) {
				for (int i = 0; i < elementListNodes.getLength(); i++) {
					Node node = elementListNodes.item(i);
					if (node.getNodeType() == Node.ELEMENT_NODE) {
						Element element = (Element) node;
						NodeList fileListNodes = element.getElementsByTagName("Item");

						if (fileListNodes.getLength() > 1) {
							for (int j = 0; j < fileListNodes.getLength(); j++) {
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

	private static Map parseFunctionInfo(String strXML) {
		Map<String, String> result = new HashMap<String, String>();
		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			StringReader strReader = new StringReader(strXML);
			InputSource in = new InputSource(strReader);
			Document doc = (Document) docBuilder.parse(in);
			Node node = doc.getElementsByTagName("Function").item(0);
			Element element = (Element) node;
			NodeList fileListNodes = element.getElementsByTagName("NAME");
			if (fileListNodes.getLength() > 0) {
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

	private static Map parseLiveViewLinks(String strXML) {
		Map<String, String> result = new HashMap<String, String>();
		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			StringReader strReader = new StringReader(strXML);
			InputSource in = new InputSource(strReader);
			Document doc = (Document) docBuilder.parse(in);
			Node node = doc.getElementsByTagName("LIST").item(0);
			Element element = (Element) node;
			NodeList fileListNodes = element.getElementsByTagName("MovieLiveViewLink");
			if (fileListNodes.getLength() > 0) {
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
			Document doc = (Document) docBuilder.parse(in);
			NodeList functionList = doc.getElementsByTagName("Function");
			NodeList elementListNodes = doc.getElementsByTagName("LIST");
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
								if (element.getElementsByTagName("Type").item(j).getTextContent().equals("4")) {
									infos.add(element.getElementsByTagName("Name").item(j).getTextContent());
									idxs.add(element.getElementsByTagName("Index").item(j).getTextContent());
								}
							}
							result.setRecIndexList(idxs);
							result.setRecInfoList(infos);
						}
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
						if (cmdList.getLength() > 1) {
							Map<String, String> deviceStatusMap = new HashMap<String, String>();
							for (int j = 0; j < cmdList.getLength(); j++) {
								deviceStatusMap.put(element.getElementsByTagName("Cmd").item(j).getTextContent(), element.getElementsByTagName("Status").item(j).getTextContent());
							}
							result.setDeviceStatusMap(deviceStatusMap);
						} else {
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

	protected static ParseResult parseBasicResult(String strXML) {
		ParseResult result = new ParseResult();

		if (strXML == null) {
			return null;
		}
		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			StringReader strReader = new StringReader(strXML);
			InputSource in = new InputSource(strReader);
			Document doc = (Document) docBuilder.parse(in);
			NodeList functionList = doc.getElementsByTagName("Function");
			for (int i = 0; i < functionList.getLength(); i++) {
				Node node = functionList.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element element = (Element) node;

					element.getElementsByTagName("Cmd");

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

	protected static String buildParamString(String strXML) {
		String re = "";
		if (strXML == null) {
			return null;
		}
		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			StringReader strReader = new StringReader(strXML);
			InputSource in = new InputSource(strReader);
			Document doc = (Document) docBuilder.parse(in);
			NodeList functionList = doc.getElementsByTagName("Function");
			for (int i = 0; i < functionList.getLength(); i++) {
				Node node = functionList.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element element = (Element) node;

					element.getElementsByTagName("Cmd");
					element.getElementsByTagName("Cmd").item(0);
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

	public static void sendHeartbeat() {
		try {
			OutputStream os = so.getOutputStream();
			String sendtoclient = "send SockectHB";
			os.write(sendtoclient.getBytes());
			os.flush();
		} catch (IOException e) {
			hbModel.onHBReturn();
			e.printStackTrace();
		}
	}

	public static void resetHeartbeat() {
		waitHB = false;
	}

	protected static void setHandler(Handler hd) {
		handler = hd;
	}

	protected static void clearHandler() {
		handler = null;
	}

	protected static Map getDeviceInfo() {
		Map<String, String> map = null;
		String url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=1001";
		String result = httpGet(url);
		if (result != null) {
			map = parseFunctionInfo(result);
			if (map.get("NAME") == null)
				map = null;
		}
		return map;
	}

	protected static String setCameraMode(String mode) {
		String url = "";
		String result = null;
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=1002&par=" + Integer.valueOf(mode);
		String status = httpGet(url);
		if (status != null) {
			ParseResult  re = parseResult(status);
			if (re.getStatus().equals("0")) {
				result = SUCCESS;
			}
		}
		return result;
	}

	protected static String getStatusValue() {
		String url = "";
		String result = null;
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=1003";
		String status = httpGet(url);

		if (status != null) {
			ParseResult re = parseResult(status);
			if (re.getStatus().equals("0")) {
				result = re.getValue();
			}
		}
		return result;
	}

	protected static String setCameraParam(String param) {
		String url = "";
		String result = null;
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=2001&par=" + Integer.valueOf(param);
		String status = httpGet(url);
		if (status != null) {
			ParseResult re = parseResult(status);
			if (re.getStatus().equals("0")) {
				result = SUCCESS;
			}
		}
		return result;
	}

	protected static String setRecordMode(String videoRes) {
		String url = "";
		String result = null;
		setLiveViewMode(false);
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=2002&par=" + Integer.valueOf(videoRes);
		String status = httpGet(url);
		if (status != null) {
			ParseResult re = parseResult(status);
			setLiveViewMode(true);
			if (re.getStatus().equals("0")) {
				result = SUCCESS;
			}
		}
		return result;
	}

	protected static String setPhotoMode(String photoRes) {
		String url = "";
		String result = null;
		setLiveViewMode(false);
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=2003&par=" + Integer.valueOf(photoRes);
		String status = httpGet(url);
		if (status != null) {
			ParseResult re = parseResult(status);
			setLiveViewMode(true);
			if (re.getStatus().equals("0")) {
				result = SUCCESS;
			}
		}
		return result;
	}

	protected static String setAutoPowerOff(boolean isOn) {
		String url = "";
		String result = null;
		String status = null;
		if (!isOn) {
			setLiveViewMode(false);
			url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=2004&par=0";
			status = httpGet(url);
			if (status == null)
				return result;
			ParseResult re = parseResult(status);
			setLiveViewMode(true);
			if (!re.getStatus().equals("0"))
				return result;

		} else {
			setLiveViewMode(false);
			url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=2004&par=1";
			status = httpGet(url);
			if (status == null)
				return result;
			ParseResult re = parseResult(status);
			setLiveViewMode(true);
			if (!re.getStatus().equals("0"))
				return result;
			setLiveViewMode(true);
		}
		result = SUCCESS;
		return result;
	}

	protected static String setPhotoSize(String photoSize) {
		String url = "";
		String result = null;
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=2005&par=" + Integer.valueOf(photoSize);
		String status = httpGet(url);
		if (status != null) {
			ParseResult re = parseResult(status);
			if (re.getStatus().equals("0")) {
				result = SUCCESS;
			}
		}
		return result;
	}

	protected static String setLedEnabled(boolean isOn) {
		String url = "";
		String result = null;
		String status = null;
		if (!isOn) {
			setLiveViewMode(false);
			url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=2006&par=0";
			status = httpGet(url);
			if (status == null)
				return result;
			ParseResult re = parseResult(status);
			setLiveViewMode(true);
			if (!re.getStatus().equals("0"))
				return result;

		} else {
			setLiveViewMode(false);
			url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=2006&par=1";
			status = httpGet(url);
			if (status == null)
				return result;
			ParseResult re = parseResult(status);
			setLiveViewMode(true);
			if (!re.getStatus().equals("0"))
				return result;
			setLiveViewMode(true);
		}
		result = SUCCESS;
		return result;
	}

	protected static String setBeepEnabled(boolean isOn) {
		String url = "";
		String result = null;
		String status = null;
		if (!isOn) {
			setLiveViewMode(false);
			url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=2007&par=0";
			status = httpGet(url);
			if (status == null)
				return result;
			ParseResult re = parseResult(status);
			setLiveViewMode(true);
			if (!re.getStatus().equals("0"))
				return result;

		} else {
			setLiveViewMode(false);
			url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=2007&par=1";
			status = httpGet(url);
			if (status == null)
				return result;
			ParseResult re = parseResult(status);
			setLiveViewMode(true);
			if (!re.getStatus().equals("0"))
				return result;
			setLiveViewMode(true);
		}
		result = SUCCESS;
		return result;
	}

	protected static String setAutoRecord(boolean isOn) {
		String url = "";
		String result = null;
		String status = null;
		if (!isOn) {
			setLiveViewMode(false);
			url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=2008&par=0";
			status = httpGet(url);
			if (status == null)
				return result;
			ParseResult re = parseResult(status);
			setLiveViewMode(true);
			if (!re.getStatus().equals("0"))
				return result;

		} else {
			setLiveViewMode(false);
			url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=2008&par=1";
			status = httpGet(url);
			if (status == null)
				return result;
			ParseResult re = parseResult(status);
			setLiveViewMode(true);
			if (!re.getStatus().equals("0"))
				return result;
			setLiveViewMode(true);
		}
		result = SUCCESS;
		return result;
	}

	protected static String getBatteryLevel() {
		String url = "";
		String result = null;
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=2009";
		String status = httpGet(url);
		if (status != null) {
			ParseResult re = parseResult(status);
			if (re.getStatus().equals("0")) {
				result = re.getValue();
			}
		}
		return result;
	}

	protected static String setExposure(String exposure) {
		String url = "";
		String result = null;
		String status = null;

		setLiveViewMode(false);
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=2011&par=" + Integer.valueOf(exposure);
		status = httpGet(url);
		if (status == null)
			return result;
		ParseResult re = parseResult(status);
		setLiveViewMode(true);
		if (re.getStatus().equals("0"))
			result = SUCCESS;

		return result;
	}

	protected static String setTimeLapse(boolean isOn) {
		String url = "";
		String result = null;
		String status = null;
		if (!isOn) {
			setLiveViewMode(false);
			url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=2012&par=0";
			status = httpGet(url);
			if (status == null)
				return result;
			ParseResult re = parseResult(status);
			setLiveViewMode(true);
			if (!re.getStatus().equals("0"))
				return result;

		} else {
			setLiveViewMode(false);
			url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=2012&par=1";
			status = httpGet(url);
			if (status == null)
				return result;
			ParseResult re = parseResult(status);
			setLiveViewMode(true);
			if (!re.getStatus().equals("0"))
				return result;
			setLiveViewMode(true);
		}
		result = SUCCESS;
		return result;
	}

	protected static String setLiveViewMode(boolean isOn) {
		String url = "";
		String result = null;
		if (!isOn) {
			url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=2015&par=0";
		} else {
			url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=2015&par=1";
		}
		String status = httpGet(url);
		if (status != null) {
			ParseResult re = parseResult(status);
			if (re.getStatus().equals("0"))
				result = SUCCESS;
		}
		return result;
	}

	protected static String powerOffCamera() {
		String url = "";
		String result = null;

		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=2017";

		String status = httpGet(url);
		if (status != null) {
			ParseResult re = parseResult(status);
			if (re.getStatus().equals("0")) {
				result = SUCCESS;
			}
		}
		return result;
	}

	protected static String getFirmwareVersion() {
		String url = "";
		String result = null;
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=2016";
		String status = httpGet(url);
		if (status != null) {
			ParseResult re = parseResult(status);
			if (re.getStatus().equals("0")) {
				result = re.getValue();
			}
		}
		return result;
	}

	public static void setHeartbeatLevel(int level) {
		switch (level) {
		case 0:
			hbCmdAry = 0;
			break;
		case 1:
			hbCmdAry = 4;
			break;
		case 2:
			hbCmdAry = 8;
			break;
		case 3:
			hbCmdAry = 12;
			break;
		}
	}

	protected static Map getLiveViewLinks() {
		String url = "";
		Map<String, String> map = null;
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=2019";
		String status = httpGet(url);
		if (status != null) {
			if (Util.isContainExactWord(status, "MovieLiveViewLink")) {
				map = parseLiveViewLinks(status);
				return map;
			}
		}
		return null;
	}

	protected static String setZoom(int level) {
		String url = "";
		String result = null;
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=2025&par=" + level;
		String status = httpGet(url);
		if (status != null) {
			ParseResult re = parseResult(status);
			if (re != null) {
				if (re.getStatus().equals("0"))
					result = SUCCESS;
			}
		}
		return result;
	}

	protected static String setPlaybackIndex(int idx) {
		String url = "";

		String result = null;
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=3001" + "&par=" + idx;
		String status = httpGet(url);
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

	protected static String getFileList() {
		return httpGet("http://" + Util.getDeciceIP() + "/?custom=1&cmd=3002");
	}

	protected static String formatCard(String drive) {
		String result = null;
		String url = "";
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=3003&str=" + drive;
		String status = httpGet(url);
		if (status != null) {
			ParseResult re = parseResult(status);
			if (re != null) {
				if (re.getStatus().equals("0")) {
					enableWifi();
					setHotSpotMode();
					result = SUCCESS;
				}
			}
		}
		return result;
	}

	protected static String deleteFile(String path) {
		String result = null;
		String url = "";
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=3004&str=" + path;
		String status = httpGet(url);
		if (status != null) {
			ParseResult re = parseResult(status);
			if (re != null) {
				if (re.getStatus().equals("0")) {
					setHotSpotMode();
					result = SUCCESS;
				}
			}
		}
		return result;
	}

	protected static String setDateTime(String year, String month, String day) {
		String result = null;
		String url = "";
		String param = year + "-" + month + "-" + day;
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=3005&str=" + param;
		String status = httpGet(url);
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

	protected static String setClock(String hour, String min, String sec) {
		String result = null;
		String url = "";
		String param = hour + ":" + min + sec;
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=3006&str=" + param;
		String status = httpGet(url);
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

	protected static String setRecordDuration(String duration) {
		String result = null;
		String url = "";
		setLiveViewMode(false);
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=3007&par=" + Integer.valueOf(duration);
		String status = httpGet(url);
		if (status != null) {
			ParseResult re = parseResult(status);
			if (re != null) {
				setLiveViewMode(true);
				if (re.getStatus().equals("0")) {
					result = SUCCESS;
				}
			}
		}
		return result;
	}

	protected static String setVideoResolution(String videoRes) {
		String url = "";
		String result = null;
		setLiveViewMode(false);
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=3008&par=" + Integer.valueOf(videoRes);
		String status = httpGet(url);
		if (status != null) {
			ParseResult re = parseResult(status);
			if (re != null) {
				setLiveViewMode(true);
				if (re.getStatus().equals("0")) {
					result = SUCCESS;
				}
			}
		}
		return result;
	}

	protected static String setBurstMode(String burstRes) {
		String url = "";
		String result = null;
		setLiveViewMode(false);
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=3009&par=" + Integer.valueOf(burstRes);
		String status = httpGet(url);
		if (status != null) {
			ParseResult re = parseResult(status);
			setLiveViewMode(true);
			if (re.getStatus().equals("0")) {
				result = SUCCESS;
			}
		}
		return result;
	}

	protected static String setTimerDelay(String delay) {
		String result = null;
		String url = "";
		String param = delay;
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=3010&par=" + param;
		String status = httpGet(url);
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

	protected static String toggleRecord() {
		String result = null;
		String url = "";
		setLiveViewMode(false);
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=3011";
		String status = httpGet(url);
		if (status != null) {
			ParseResult re = parseResult(status);
			if (re != null) {
				setLiveViewMode(true);
				if (re.getStatus().equals("0")) {
					result = SUCCESS;
				}
			}
		}
		return result;
	}

	protected static String getFileStatusString() {
		String result = null;
		String url = "";
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=3012";
		String status = httpGet(url);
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

	protected static String restartWifi() {
		String url = "";
		String result = null;

		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=3013";

		String status = httpGet(url);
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

	protected static Map getDeviceStatusMap() {
		String url = "";

		Map<String, String> map = null;
		url = "http://192.168.1.254/?custom=1&cmd=3014";
		String status = httpGet(url);
		if (status != null) {
			ParseResult re = parseResult(status);
			map = re.getDeviceStatusMap();
		}
		return map;
	}

	protected static ParseResult getStatusResult() {
		String url = "";

		ParseResult result = null;
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=3015";
		String status = httpGet(url);
		if (status != null) {
			result = parseResult(status);
		}
		return result;
	}

	protected static String queryStatus() {
		String result = null;
		String url = "";

		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=3016";
		String status = httpGetFast(url);
		if (status != null) {
			ParseResult re = parseResult(status);
			if (re != null) {
				if (re != null) {
					if (re.getStatus().equals("0")) {
						result = SUCCESS;
					} else {
						result = re.getStatus();
					}
				}
			}
		}
		return result;

	}

	protected static String getCameraValue() {
		String result = null;
		String url = "";
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=3017";
		String status = httpGet(url);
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

	protected static void setHotSpotMode() {
		if (NVTKitModel.isMacHotSpotAble)
			httpGet("http://" + Util.getDeciceIP() + "/?custom=1&cmd=3018" + "&par=" + 0);
		else
			httpGet("http://" + Util.getDeciceIP() + "/?custom=1&cmd=3018" + "&par=" + 1);
	}

	protected static String getCurrentMode() {
		String result = null;
		String url = "";
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=3019";
		String status = httpGet(url);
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

	protected static String enableWifi() {

		String result = null;
		String url = "";
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=3021";
		String status = httpGet(url);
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

	protected static String getValueText() {
		String url = "";
		String status = null;
		String result = null;
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=3022";
		status = httpGet(url);
		if (status == null) {
			return null;
		}
		ParseResult re = parseResult(status);
		result = re.getValue();
		return result;
	}

	protected static String setFormatFlag() {
		String result = null;
		String url = "";
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=3023";
		String status = httpGet(url);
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

	protected static String getCardInfo() {
		String result = null;
		String url = "";
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=3024";
		String status = httpGet(url);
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

	protected static String getCardStringInfo() {
		String result = null;
		String url = "";
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=3026";
		String status = httpGet(url);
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

	protected static Map getWifiCredentials() {
		Map<String, String> map = new HashMap<String, String>();
		String url = "";
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=3029";
		String status = httpGet(url);
		if (status == null) {
			return null;
		}
		ParseResult re = parseResult(status);
		map.put("ssid", re.getSSID());
		map.put("passphrase", re.getPASSPHRASE());
		return map;
	}

	protected static ParseResult getWifiStatusResult() {
		String url = "";

		ParseResult result = null;
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=3030";
		String status = httpGet(url);
		if (status != null) {
			result = parseResult(status);
		}
		return result;
	}

	protected static TreeMap getMenuOptions() {
		String url = "";
		String result = null;
		TreeMap retMenus = null;
		url = "http://192.168.1.254/?custom=1&cmd=3031&str=all";
		result = httpGet(url);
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
								Node node2 = optionListNodes.item(j);
								Element element2 = (Element) node2;
								NodeList eachOptionListNodes = element2.getElementsByTagName("Option");
								if (eachOptionListNodes.getLength() > 0) {
									for (int k = 0; k < eachOptionListNodes.getLength(); k++) {
										// indexes below 10 get a leading zero so the TreeMap sorts them numerically
										if (Integer.valueOf(element2.getElementsByTagName("Index").item(k).getTextContent()) >= 10) {
											eachMenu.put(element2.getElementsByTagName("Index").item(k).getTextContent(), element2.getElementsByTagName("Id").item(k).getTextContent());
										} else {
											eachMenu.put("0" + element2.getElementsByTagName("Index").item(k).getTextContent(), element2.getElementsByTagName("Id").item(k).getTextContent());
										}
									}
								}
							}
						}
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

	protected static String setMenuOption(String cmd, String par) {
		String result = null;
		String url = "";
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=3032&str=" + cmd + ":" + par;
		String status = httpGet(url);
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

	protected static String setUsbMode(boolean isOn) {
		String url = "";
		String status = null;
		String result = null;

		if (isOn) {
			url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=3033&par=1";
		} else {
			url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=3033&par=0";
		}
		status = httpGet(url);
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

	protected static String checkConnection() {
		String url = "";
		String status = null;
		String result = null;

		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=3035";
		status = httpGet(url);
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

	protected static String setCameraLock() {
		String url = "";
		String status = null;

		String result = null;
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=3036";
		status = httpGet(url);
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

	protected static String getCameraModeValue() {
		String result = null;
		String url = "";
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=3037";
		String status = httpGet(url);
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

	protected static String setDownloadPath(String path) {
		String result = null;
		String url = "";
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=4003" + "&str=" + path;
		String status = httpGet(url);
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

	protected static String stopDownload() {
		String result = null;
		String url = "";
		url = "http://" + Util.getDeciceIP() + "/?custom=1&cmd=4004";
		String status = httpGet(url);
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

	protected static String fetchRemoteString(String httpRequest) {
		String result = null;
		String url = "";
		url = httpRequest + "?custom=1&cmd=4005";
		String status = httpGet(url);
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

	protected static Bitmap loadBitmapFromUrl(String url) {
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

	protected static Bitmap fetchThumbnail(String httpRequest) {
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
		}

		return null;
	}

	public static void setHeartbeatModel(SocketHBModel model) {
		hbModel = model;
	}
}
