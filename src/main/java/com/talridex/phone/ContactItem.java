/*
 * Holds one address-book contact as nine string fields with plain getters and setters. Every field
 * starts null and nothing trims or checks a value, so readers must expect null anywhere. Mobile,
 * home and work numbers sit in separate fields, so a contact keeps at most one number of each
 * kind.
 */
package com.talridex.phone;

/**
 * 通讯录联系人
 */
public final class ContactItem {
	/**
	 * A string id, unlike the int id of CallRecordItem.
	 */
	private String id;
	private String name;
	private String mobilePhone;
	private String homePhone;
	private String workPhone;
	private String email;
	private String address;
	private String company;
	private String title;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getHomePhone() {
		return homePhone;
	}

	public void setHomePhone(String homePhone) {
		this.homePhone = homePhone;
	}

	public String getWorkPhone() {
		return workPhone;
	}

	public void setWorkPhone(String workPhone) {
		this.workPhone = workPhone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
