/*
 * Carries the community, building and room chosen during registration as a Parcelable so it can
 * pass between screens. writeToParcel and the Parcel constructor are a pair: both handle the six
 * strings in one fixed order (area, floor, room), each id before its name.
 */
package com.rallaren.owner.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description:注册、完善资料时选择的小区、楼栋、房间（以"registerModel"在界面间传递）
 */
public class RegisterModel implements Parcelable {

	private String areaId;// 小区id
	private String areaName;// 小区名称
	private String floorId;// 楼栋id
	private String floorName;// 楼栋名称
	private String roomId;// 房间id
	private String roomName;// 房间名称

	public RegisterModel() {
	}

	/**
	 * Reads in exactly the order writeToParcel wrote. A Parcel stores no field names, so swapping
	 * two reads would silently put the area name into areaId, for example.
	 */
	protected RegisterModel(Parcel in) {
		areaId = in.readString();
		areaName = in.readString();
		floorId = in.readString();
		floorName = in.readString();
		roomId = in.readString();
		roomName = in.readString();
	}

	/**
	 * Android calls this to rebuild instances from a Parcel and to allocate typed arrays when a
	 * list of them is unparcelled.
	 */
	public static final Creator<RegisterModel> CREATOR = new Creator<RegisterModel>() {
		@Override
		public RegisterModel createFromParcel(Parcel in) {
			return new RegisterModel(in);
		}

		@Override
		public RegisterModel[] newArray(int size) {
			return new RegisterModel[size];
		}
	};

	/**
	 * Returns 0 because the model holds only strings and no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Any field added to the class must be written here and read at the same position in the
	 * Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(areaId);
		dest.writeString(areaName);
		dest.writeString(floorId);
		dest.writeString(floorName);
		dest.writeString(roomId);
		dest.writeString(roomName);
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getFloorId() {
		return floorId;
	}

	public void setFloorId(String floorId) {
		this.floorId = floorId;
	}

	public void setFloorName(String floorName) {
		this.floorName = floorName;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

}
