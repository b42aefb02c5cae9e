/*
 * Answers one HTTP request per accepted socket on its own daemon thread. It reads the request line
 * and headers, maps the path onto a file under `dir`, and picks status 200, 206 or 404. It then
 * writes the headers and streams the whole file or the requested byte range. The socket is closed
 * at the end, so each connection carries exactly one request.
 */
package com.lorvinex.diupin.video.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.util.HashMap;

public class SocketResponse extends Thread{

	private Socket socket;
	private File dir;
	public SocketResponse(Socket socket, File dir) {
		super();
		this.socket = socket;
		this.dir=dir;
		super.setDaemon(true);
	}
	
	@Override
	public void run() {
	
		try {
			haveOneRequest();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads, answers and closes in one pass. Any `IOException` leaves to `run`, which only prints
	 * it.
	 */
	private void haveOneRequest() throws IOException {
		InputStreamReader streamReader=new InputStreamReader(socket.getInputStream());
		BufferedReader reader=new BufferedReader(streamReader);
		String firstLine=reader.readLine();
		// An empty or missing request line means the client sent nothing, so the socket is closed
		// without any reply.
		if(firstLine==null||firstLine.length()==0){
			socket.shutdownInput();
			socket.close();
			return;
		}
		
		int index;
		HashMap<String,String> reqHeader=new HashMap<>(10);
		String line;
		// Headers are read up to the blank line or the end of input. Lines with no text after the
		// colon are dropped, a repeated key keeps its last value, and keys stay case-sensitive, so
		// only a header spelled exactly "Range" is seen later.
		while((line=reader.readLine())!=null&&!line.trim().isEmpty()){
			index=line.indexOf(':');
			if(index!=-1&&line.length()>index+1){
				String key=line.substring(0,index);
				String value=line.substring(index+1).trim();
				reqHeader.put(key, value);
			}
		}
		
		//请求的路径
		String reqPath=firstLine.split(" ")[1];
		
		File file=new File(dir,reqPath);
		// A file counts only if its canonical path lies strictly below `dir` and exists. The
		// trailing separator keeps `dir` itself and sibling folders sharing its name prefix from
		// matching; anything else is answered as 404.
		boolean localExist=file.getCanonicalPath().startsWith(dir.getCanonicalPath()+File.separator)&&file.exists();
		String reqRange;
		reqRange=reqHeader.get("Range");
		int requestCode=200;
		String statusMsg=null;
		long start=-1,end=-1,length=0;
		if(reqRange!=null){
			// Example: "bytes=100-199" becomes "100-199", the dash is at 3, so start=100 and
			// end=199. "bytes=100-" gives start=100 with end still -1. A range starting with a
			// dash (index 0) is ignored and the file is sent whole.
			reqRange=reqRange.replace("bytes", "").replace("=","").trim();
			index=reqRange.indexOf('-');
			if(index!=-1&&index!=0){
				start=Long.valueOf(reqRange.substring(0,index));
				if(reqRange.length()>index+1){
					end=Long.valueOf(reqRange.substring(index+1));
				}
			}
		}
		if(localExist){
			statusMsg="OK";
			length=file.length();
			// "bytes=0-" alone stays 200, since it asks for the whole file. A start or end not
			// below the file length also falls back to 200 with the full body.
			if(start>0||start==0&&end!=-1){
				if(start<length&&end<length){
					requestCode=206;
				}
			}
		}
		else{
			requestCode=404;
			statusMsg="NOFILE";
		}
		// The MIME type comes from the lowercased text after the last dot. A name without a dot,
		// or with an unlisted extension, is sent as `application/octet-stream`.
		int dotIdx=file.getName().lastIndexOf('.');
		String suffix;
		if(dotIdx==-1){
			suffix=null;
		}
		else{
			suffix=file.getName().substring(dotIdx).toLowerCase();
		}
		String mime;
		if(suffix==null){
			mime="application/octet-stream";
		}
		else if(suffix.equals(".mp4")){
			mime="video/mpeg4";
		}
		else if(suffix.equals(".avi")){
			mime="video/avi";
		}
		else if(suffix.equals(".ffconcat")){
			mime="text/plain";
		}
		else if(suffix.equals(".ts")){
			mime="video/mpeg4";
		}
		else if(suffix.equals(".m3u8")){
			mime="text/plain";
		}
		else{
			mime="application/octet-stream";
		}
		
		OutputStream oStream=socket.getOutputStream();
		PrintStream pStream=new PrintStream(oStream);

		
		/*
		HTTP/1.1 200 OK
		Content-Length:2026895
		Content-Type:video/mp4
		*/
		pStream.println("HTTP/1.1 "+requestCode+" "+statusMsg);
		pStream.println("Content-Type:"+mime);
		// For 206 this is end-start+1, with end defaulting to the last byte. Example: length 1000
		// and "bytes=900-" gives 999-900+1=100. For 200 and 404 it is the file length, which is 0
		// when the file is missing.
		pStream.println("Content-Length:"+(requestCode==206?(end==-1?length-1:end)-start+1:length));
		pStream.println("Status: "+requestCode+" "+statusMsg);
		pStream.println("Accept-Ranges:bytes");
		int bufferLen;
		// Uses 32 KiB chunks for files over 1 MiB and 8 KiB chunks otherwise.
		if(length>1024*1024){
			bufferLen=1024*32;
		}
		else{
			bufferLen=8192;
		}
		if(requestCode==200){
			pStream.println();
			FileInputStream fin=new FileInputStream(file);
			int len;
			byte[] buffer=new byte[bufferLen];
			while ((len=fin.read(buffer))!=-1) {
				pStream.write(buffer, 0,len);
			}
			fin.close();
		}
		else if(requestCode==206){
			long rEnd;
			if(end==-1){
				rEnd=length-1;
			}
			else{
				rEnd=end;
			}
			//请求开始地址-请求结束地址/文件长度
			pStream.println("Content-Range: bytes "+start+"-"+rEnd+"/"+length);
			pStream.println();
			
			RandomAccessFile rFile=new RandomAccessFile(file, "r");
			rFile.seek(start);
			int len;
			byte[] buffer=new byte[bufferLen];
			// Each read is capped at the bytes still owed, so exactly nCount bytes are written.
			// Example: a 100-byte range with an 8192 buffer is sent in one read of 100.
			int bufferLength=(int)Math.min(buffer.length,rEnd-start+1);
			long nCount=rEnd-start+1;//请求的总字节数
			long rCount=0;
			while(true){
				len=rFile.read(buffer, 0, bufferLength);
				if(len==-1){
					break;
				}
				pStream.write(buffer,0,len);
				rCount+=len;
				
				if(rCount>=nCount){
					break;
				}
				if(nCount-rCount<bufferLength){
					bufferLength=(int)(nCount-rCount);
				}
			}
			rFile.close();
		}
		else{
			// For 404, only the headers and the blank line end the reply.
			pStream.println();
		}
		
		pStream.close();
		oStream.close();
		reader.close();
		streamReader.close();
		socket.close();
	}
	
	
}
