/*
 * Adds local download state to the guide metadata in JnInfo: bytes received, local file length,
 * the update time of the local copy, and flags for active and queued downloads. A record is built
 * from a JnInfo through updateNewDownloadInfo, which copies the metadata and resets progress.
 * isDownloaded, isDownloadAbort and getProgress compare these local fields with the server values
 * inherited from JnInfo. Parcelling writes the JnInfo fields first and then the local fields, and
 * the Parcel constructor reads them back in that same order.
 */
package com.torbelio.android.qyerguide.manager.guide;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.rentalor.util.TextUtil;

import java.io.Serializable;

@SuppressLint("ParcelCreator")
public class JnDownloadInfo extends JnInfo implements Serializable{
	
	private static final long	serialVersionUID					= 1L;
    
	/**
	 * Rebuilds instances through the protected Parcel constructor, so a parcel written by this
	 * class comes back as JnDownloadInfo rather than as plain JnInfo.
	 */
	public static final Parcelable.Creator<JnDownloadInfo> CREATOR = new Parcelable.Creator<JnDownloadInfo>() {  
		public JnDownloadInfo createFromParcel(Parcel source) {  
            return new JnDownloadInfo(source);  
        }  
  
        public JnDownloadInfo[] newArray(int size) {  
            return new JnDownloadInfo[size];  
        }  
    }; 
    
	protected JnDownloadInfo(Parcel in) {  
		// The superclass must read its fields first, and the reads below must match writeToParcel
		// field for field; otherwise every later value is read from the wrong position.
		super(in);
		id = in.readInt();
		localFileDownloadLength = in.readLong();
		localFileLength = in.readLong();
		localFileUpdatTime = in.readLong();
		localFileDownloadCount = in.readString();
		downloading = in.readByte() != 0;
		downloadingWait = in.readByte() != 0;
    }
    
	private int		id;
	private long	localFileDownloadLength;
	private long	localFileLength;
	private long	localFileUpdatTime;
	private String	localFileDownloadCount = "";
	private boolean	downloading;
	private boolean	downloadingWait;	//正在下载，但是在等待
	
	
	public JnDownloadInfo() {
    }
	
	public JnDownloadInfo(JnInfo jnInfo){
		// Starts a fresh record with zero bytes downloaded; the id, the flags and the local times
		// keep their defaults.
		updateNewDownloadInfo(jnInfo);
	}

	/**
	 * Copies the metadata through the setters, so string values get the same filtering as any
	 * other set; intro, authors, addtime, isNew and the w670h446 cover are not among the fields
	 * copied.
	 */
	public void updateJnInfo(JnInfo jnInfo){
		setCategoryId(jnInfo.getCategoryId());
		setCategoryNameCn(jnInfo.getCategoryNameCn());
		setCategoryNameEn(jnInfo.getCategoryNameEn());
		setCategoryNamePy(jnInfo.getCategoryNamePy());
		setCountryId(jnInfo.getCountryId());
		setCountryNameEn(jnInfo.getCountryNameEn());
		setCountryNameCn(jnInfo.getCountryNameCn());
		setCountryNamePy(jnInfo.getCountryNamePy());
		setJnId(jnInfo.getJnId());
		setNameEn(jnInfo.getNameEn());
		setNameCn(jnInfo.getNameCn());
		setNamePy(jnInfo.getNamePy());
		setUpdateTime(jnInfo.getUpdateTime());
		setW140h210(jnInfo.getCover140210());
		setW260h390(jnInfo.getCover260390());
		setW670h420(jnInfo.getCover670420());
		setCoverUpdateTime(jnInfo.getCoverUpdateTime());
		setKeyword(jnInfo.getKeyword());
		setDownloadFileUrl(jnInfo.getDownloadFileUrl());
		setDownloadFileLength(jnInfo.getDownloadFileLength());
		setDownloadFileCount(jnInfo.getDownloadFileCount());
	}
	
	public void updateNewDownloadInfo(JnInfo jnInfo){
		updateJnInfo(jnInfo);
		// Resetting to 0 makes isDownloaded false and getProgress 0 until new bytes are recorded.
		setLocalFileDownloadLength(0);
	}

	public void setId(int id) {
		this.id = id;
	}
	public int getId() {
		return id;
	}

	public long getLocalFileDownloadLength() {
    	return localFileDownloadLength;
    }

	public void setLocalFileDownloadLength(long currentLength) {
    	this.localFileDownloadLength = currentLength;
    }
	
	public boolean isDownloaded(){
		// Both tests are needed, or a server length of 0 with nothing received would count as
		// complete: 2048 of 2048 bytes gives true, 0 of 0 gives false.
		return localFileDownloadLength > 0 && localFileDownloadLength == getDownloadFileLength();
	}
	
	public boolean isDownloadAbort(){
		// True only when the record is neither running nor queued and the local copy has no update
		// time (0 or less) or one that differs from the server's. For example, an idle record with
		// local time 1000 and server time 2000 gives true.
		return !downloading && !downloadingWait && (localFileUpdatTime <= 0 || getUpdateTime() != localFileUpdatTime);
	}

	public boolean isLocal(){
		return localFileUpdatTime > 0;
	}

	public void setDownloading(boolean downloading) {
    	this.downloading = downloading;
    }

	public boolean isDownloading() {
    	return downloading;
    }
	
	public int getProgress(){
		// Whole percent, truncated: 512 of 2048 bytes gives 25 and 2047 of 2048 gives 99; a server
		// length of 0 returns 0 instead of dividing.
		return getDownloadFileLength() > 0 ? (int) (localFileDownloadLength * 1.0 / getDownloadFileLength() * 100) : 0;
	}

	public void setLocalFileLength(long fileLength) {
		this.localFileLength = fileLength;		
	}

	public long getLocalFileLength() {
		return localFileLength;
	}

	public void setLocalUpdateTime(long localUpdateTime) {
		this.localFileUpdatTime = localUpdateTime;
	}
	
	public long getLocalUpdateTime() {
		return localFileUpdatTime;
	}

	public void setDownloadingWait(boolean downloadingWait) {
		this.downloadingWait = downloadingWait;
	}
	
	public boolean isDownloadingWait() {
		// Reports waiting only while the downloading flag is also set, so a waiting flag left on
		// an idle record reads as false.
		return downloading && downloadingWait;
	}

	@Override
	public String toString() {
		return super.toString()+ 
				"\nid = " + id + 
				"\nlocalDownloadCurrentLength = " + localFileDownloadLength + 
				"\nlocalFileLength = " + localFileLength + 
				"\nlocalUpdatTime = " + localFileUpdatTime + 
				"\nlocalDownloadCount = " + localFileDownloadCount + 
				"\ndownloading = " + downloading +
				"\ndownloadingWait = " + downloadingWait + "\n";
	}

	public String getLocalFileDownloadCount() {
    	return localFileDownloadCount;
    }

	public void setLocalFileDownloadCount(String localFileDownloadCount) {
    	this.localFileDownloadCount = TextUtil.filterNull(localFileDownloadCount);
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(id);
		dest.writeLong(localFileDownloadLength);
		dest.writeLong(localFileLength);
		dest.writeLong(localFileUpdatTime);
		dest.writeString(localFileDownloadCount);
		dest.writeByte((byte) (downloading ? 1 : 0));
		dest.writeByte((byte) (downloadingWait ? 1 : 0));
	}
	
}
