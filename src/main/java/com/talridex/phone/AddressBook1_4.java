/*
 * Reads and writes the phone's address book through the platform's legacy Contacts provider. Each
 * person maps to a ContactItem holding one mobile, home and work number, one email, one postal
 * address, a company and a title. Writes create or rename the People row first, then insert or
 * adjust child rows for phones, contact methods and organization under that person's own URI.
 * Reads find a person by phone number, by position or by group, then fill the item by querying
 * those same three child directories. Group helpers list groups, add or remove memberships by
 * group name, and create or delete groups.
 */
package com.talridex.phone;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;
import android.provider.Contacts.ContactMethods;
import android.provider.Contacts.GroupMembership;
import android.provider.Contacts.Groups;
import android.provider.Contacts.People;
import android.provider.Contacts.Phones;
import android.util.Log;

import com.talridex.base.BaseConstant;
import com.talridex.base.BaseUtils;

/**
 * Keeps no state between calls; every public method works through the ContentResolver of the
 * Context it is given.
 */
public class AddressBook1_4 implements BaseConstant
{
	/**
	 * Adds one phone row under the person's phones sub-directory. A number that BaseUtils.isEmpty
	 * rejects adds nothing, so callers can pass every field without checking it first.
	 */
	private static void insertPhone(ContentResolver contentResolver,
			Uri newPerson, String phoneNumber, int phoneType)
	{
	    if (!BaseUtils.isEmpty(phoneNumber))
	    {
	    	ContentValues phoneInfo = new ContentValues();
	    	Uri phoneUri = Uri.withAppendedPath(newPerson, Contacts.People.Phones.CONTENT_DIRECTORY);
	    	phoneInfo.put(Contacts.People.Phones.TYPE, phoneType);
	    	phoneInfo.put(Contacts.People.Phones.NUMBER, phoneNumber);
	    	contentResolver.insert(phoneUri, phoneInfo); 
	    }
	}

	/**
	 * Adds one contact-method row of the given kind. Emails are stored with TYPE_WORK and any
	 * other kind (postal here) with TYPE_HOME. getEmailAndAddr and updateContactMethod look up
	 * exactly these kind/type pairs, so changing a type here would hide the row from them.
	 */
	private static void insertEmailOrAddr(ContentResolver contentResolver,
			Uri newPerson, String data, int kind)
	{
		if (!BaseUtils.isEmpty(data))
		{
			int type = Contacts.ContactMethodsColumns.TYPE_HOME;
			if (kind == Contacts.KIND_EMAIL)
			{
				type =  Contacts.ContactMethodsColumns.TYPE_WORK;
			}
			ContentValues values = new ContentValues();
			Uri contentUri = Uri.withAppendedPath(newPerson, Contacts.People.ContactMethods.CONTENT_DIRECTORY);
			values.put(Contacts.ContactMethodsColumns.KIND, kind);
			values.put(Contacts.ContactMethodsColumns.DATA, data);
			values.put(Contacts.ContactMethodsColumns.TYPE, type);
			contentResolver.insert(contentUri, values);
	    }
	}
	
	/**
	 * Creates the person in the My Contacts group, then adds each non-empty phone, email and
	 * address, and an organization row only when company or title is present. Returns the new row
	 * id, taken as the last segment of the inserted URI; for example, a URI ending in people/42
	 * yields "42", the form deleteItem and updateItem expect.
	 */
	public static String appendItem(Context ctx, ContactItem data)
	{
		String name = data.getName();
		String mobileNumber = data.getMobilePhone();
		String homeNumber = data.getHomePhone();
		String workNumber = data.getWorkPhone();
		String email = data.getEmail();
		String addr = data.getAddress();
		
		String company = data.getCompany();
		String title = data.getTitle();
		
		
		ContentValues contactValue = new ContentValues();
		contactValue.put(Contacts.PeopleColumns.NAME, name);
		contactValue.put(Contacts.People.STARRED, 0);
	    ContentResolver contentResolver = ctx.getContentResolver();
	    Uri newPerson = People.createPersonInMyContactsGroup(contentResolver, contactValue);
	    insertPhone(contentResolver, newPerson, mobileNumber, Contacts.PhonesColumns.TYPE_MOBILE);
	    insertPhone(contentResolver, newPerson, homeNumber, Contacts.PhonesColumns.TYPE_HOME);
	    insertPhone(contentResolver, newPerson, workNumber, Contacts.PhonesColumns.TYPE_WORK);
	    insertEmailOrAddr(contentResolver, newPerson, email, Contacts.KIND_EMAIL);
	    insertEmailOrAddr(contentResolver, newPerson, addr, Contacts.KIND_POSTAL);
	    // The same ContentValues is reused for the organization row, so the name and starred
	    // values must be cleared first or they would be sent with the organization insert.
	    contactValue.clear();
	    if(!BaseUtils.isEmpty(company))
	    	contactValue.put(Contacts.OrganizationColumns.COMPANY, company);
	    if(!BaseUtils.isEmpty(title))
	    	contactValue.put(Contacts.OrganizationColumns.TITLE, title);
	    // size() is 0 only when both company and title were empty. TYPE is added after this check,
	    // so it cannot trigger an insert on its own.
	    if(contactValue.size()>0)
	    {
	    	contactValue.put(Contacts.OrganizationColumns.TYPE, Contacts.OrganizationColumns.TYPE_WORK);
	    	Uri contentUri = Uri.withAppendedPath(newPerson, Contacts.Organizations.CONTENT_DIRECTORY);	
	    	contentResolver.insert(contentUri, contactValue);
	    }
	    return newPerson.getLastPathSegment();
	}

	/**
	 * Deletes the People row whose _id equals itemId, which is passed as a bound argument. Returns
	 * 0 however many rows were removed.
	 */
	public static int deleteItem(Context ctx, String itemId)
	{
		ContentResolver contentResolver = ctx.getContentResolver();
		Uri uri = People.CONTENT_URI;
        contentResolver.delete(uri, People._ID + "=?", new String[] {itemId});
		return 0;
	}
	
	/**
	 * 根据号码查找联系人
	 * @param ctx
	 * @param number
	 * @return
	 */
	public static ContactItem findItemFromNumber(Context ctx, String number)
	{
		ContactItem result = null;
    	String[] columns = new String[] {
    			Phones.PERSON_ID,
    			Phones.NUMBER
    	};
    	ContentResolver contentResolver = ctx.getContentResolver();
    	// Scans every non-null stored number and compares it, with hyphens removed, to number
    	// exactly. The argument itself is not normalized, so a stored "138-0000-0000" matches only
    	// "13800000000".
    	String where = Phones.NUMBER + " is not null";
    	Cursor cursor = contentResolver.query(Phones.CONTENT_URI,  columns, where, null, null);
    	if (cursor != null 
    			&& cursor.moveToFirst()) 
        {
    		do
    		{
    			String content = cursor.getString(cursor.getColumnIndexOrThrow(Phones.NUMBER));
            	content = content.replaceAll("-", "");
            	if (content.equals(number))
            	{
            		String personId = cursor.getString(
                			cursor.getColumnIndex(Phones.PERSON_ID));
                    // Only the first matching phone row is used. The result is null when nothing
                    // matches or when getContent finds no person row for that id.
                    result = getContent(contentResolver, personId);
                    break;
                	
            	}
    		} while (cursor.moveToNext()); 
    		cursor.close();
        }
		return result;
	}
	
	/**
	 * 根据联系人ID，获取联系人所有信息
	 * @param contentResolver
	 * @param id
	 * @return
	 */
	private static ContactItem getContent(ContentResolver contentResolver, String id)
	{
		ContactItem result = new ContactItem();
		// Find the name
		Uri uri = People.CONTENT_URI;
		// The id is concatenated into the selection and later parsed with Long.parseLong, so it
		// must be a numeric row id. A missing person row yields null rather than an empty item.
		Cursor cursor = contentResolver.query(uri, 
						new String[] {People._ID, People.NAME}, 
						"people." + People._ID + "=" + id, null, null);
    	if (cursor != null)
    	{
    		if (!cursor.moveToFirst())
    		{
    			cursor.close();
    			return null;
    		}
    		result.setId(id);
            result.setName(cursor.getString(cursor.getColumnIndex(People.NAME)));
            cursor.close();
    	}
		else
		{
			return null;
		}
    	// Child rows live under the person's own URI, such as people/42/phones, so the three
    	// readers below take this URI rather than the bare id.
    	uri = ContentUris.withAppendedId(People.CONTENT_URI, Long.parseLong(id));
    	getPhones(contentResolver, uri, result);
    	getEmailAndAddr(contentResolver, uri, result);
    	getCompanyAndTitle(contentResolver, uri, result);
    	return result;
	}
	
	//Get phone number
    private static void getPhones(ContentResolver contentResolver, Uri uri, ContactItem item)
    {
        Uri phoneUri = Uri.withAppendedPath(uri, People.Phones.CONTENT_DIRECTORY);
    	String[] columns = new String[] {
    			People.Phones.NUMBER,
    			People.Phones.TYPE
    	};
    	String mobileType = String.valueOf(People.Phones.TYPE_MOBILE);
    	String homeType = String.valueOf(People.Phones.TYPE_HOME);
    	String officeType = String.valueOf(People.Phones.TYPE_WORK);
    	String where = People.Phones.NUMBER + " is not null and "
    				+ People.Phones.TYPE + " in (?,?,?)";
    	// Only mobile, home and work numbers are fetched. When a person has several numbers of one
    	// type, each later row overwrites the earlier one, so the item keeps the last one the
    	// cursor returns.
    	Cursor phones = contentResolver.query(phoneUri, columns,
    			where, new String[] {mobileType, homeType, officeType} , null);
        if (phones != null) 
        {
        	if(!phones.moveToFirst())
    		{
            	return;
    		}

            do
            {
                String number = phones.getString(phones.getColumnIndexOrThrow(People.Phones.NUMBER));
                int type = phones.getInt(phones.getColumnIndexOrThrow(People.Phones.TYPE));                              

                // Hyphens are stripped here just as in findItemFromNumber, so numbers read back
                // compare equal to the form used for lookups.
                number = number.replaceAll("-", "");
                if(type == People.Phones.TYPE_MOBILE)
                {
                    item.setMobilePhone(number);
                }
                else if(type == People.Phones.TYPE_HOME)
                {
                    item.setHomePhone(number);
                }
                else if(type == People.Phones.TYPE_WORK)
                {
                    item.setWorkPhone(number);
                }

            } while (phones.moveToNext());
            phones.close();
        }
        return;
    }
    
    //Get company and title
    private static void getCompanyAndTitle(ContentResolver contentResolver, Uri uri, ContactItem item)
    {
    	Uri comUri = Uri.withAppendedPath(uri, Contacts.Organizations.CONTENT_DIRECTORY);
    	String[] columns = new String[] {
    			Contacts.OrganizationColumns.COMPANY,
    			Contacts.OrganizationColumns.TITLE
    	};
    	// Only the first row that has a company or a title is used. Either field may still be null
    	// on that row and is copied as it is.
    	String where = Contacts.OrganizationColumns.COMPANY + " is not null or "
    				+ Contacts.OrganizationColumns.TITLE + " is not null";
    	Cursor orgnizations = contentResolver.query(comUri, columns, where, null, null);
        if (orgnizations != null && orgnizations.moveToFirst())
        {
        	String company = orgnizations.getString(orgnizations.getColumnIndex(Contacts.OrganizationColumns.COMPANY));
        	String title = orgnizations.getString(orgnizations.getColumnIndex(Contacts.OrganizationColumns.TITLE));
        	item.setCompany(company);
        	item.setTitle(title);
        }
    	if(orgnizations != null)
    		orgnizations.close();
    }
    
    private static void getEmailAndAddr(ContentResolver contentResolver, Uri uri, ContactItem item)
    {
    	String[] columns= new String[] {
    			Contacts.ContactMethodsColumns.KIND,
    	    	Contacts.ContactMethodsColumns.DATA,
    	};
    	String kindEmail = String.valueOf(Contacts.KIND_EMAIL);
    	String kindAddr = String.valueOf(Contacts.KIND_POSTAL);
    	String typeHome = String.valueOf(Contacts.ContactMethodsColumns.TYPE_HOME);
    	String typeWork = String.valueOf(Contacts.ContactMethodsColumns.TYPE_WORK);
    	// The arguments pair, in order, with the two (TYPE, KIND) groups in the selection below:
    	// work email and home postal address, matching what insertEmailOrAddr writes.
    	String[] selectionArgs = new String[] {
    			typeWork,
    			kindEmail,
    			typeHome,
    			kindAddr,
    	};
    	Uri mailUri = Uri.withAppendedPath(uri, Contacts.People.ContactMethods.CONTENT_DIRECTORY);
        String where = Contacts.ContactMethodsColumns.DATA + " is not null and ("
        	+ "(" + Contacts.ContactMethodsColumns.TYPE + "=? and " + Contacts.ContactMethodsColumns.KIND + "=?)" 
        	+ " or "
        	+ "(" + Contacts.ContactMethodsColumns.TYPE + "=? and " + Contacts.ContactMethodsColumns.KIND + "=?)"
        	+ ")";
    	Cursor mails = contentResolver.query(mailUri, columns, where, selectionArgs, null);
    	// The flags keep the first email and the first address found; later rows of the same kind
    	// are ignored.
    	boolean getMail = false, getAddr = false;
    	if (mails != null && mails.moveToFirst())
        {
        	do
        	{
        		int kind = mails.getInt(mails.getColumnIndex(Contacts.ContactMethodsColumns.KIND));
        		String data = mails.getString(mails.getColumnIndex(Contacts.ContactMethodsColumns.DATA));
        		if(kind == Contacts.KIND_EMAIL && !getMail)
        		{
        			getMail = true;
        			item.setEmail(data);
        		} 
        		else if(kind == Contacts.KIND_POSTAL && !getAddr)
        		{
        			getAddr = true;
        			item.setAddress(data);
        		}
        	} while (mails.moveToNext());
        }
    	if(mails != null)
    		mails.close();
    }
	
	/**
	 * 根据索引值获取联系人信息
	 * @param ctx
	 * @param index
	 * @return 联系人信息
	 */
	public static ContactItem getItemFromIndex(Context ctx, int index)
	{
		ContactItem result = null;
    	ContentResolver contentResolver = ctx.getContentResolver();
    	//Find people by index
    	Cursor cursor = contentResolver.query(People.CONTENT_URI,  
                new String[] {People._ID}, null, null, null); 
    	if (cursor != null) 
        {
    		// Steps from row 0 to row index by calling moveToNext index times. index must lie
    		// within 0 to count-1 for the read below to land on a row.
    		cursor.moveToPosition(0);
    		int count = 0;
    		/*
    		 * 移动一次cursor,索引增加一，遍历到index处扣索引的联系人信息
    		 */
    		while(count < index)
    		{
    			cursor.moveToNext();
    			count++;
    		}
    		String personId = cursor.getString(
                	cursor.getColumnIndexOrThrow(People._ID));
            result = getContent(contentResolver, personId);
    		cursor.close();
        }
		return result;
	}
	
	/**
	 * 获取索引区间内的联系人信息
	 * @param ctx
	 * @param startIndex
	 * @param endIndex
	 * @return 联系人信息列表
	 */
	public static ContactItem[] readBetween(Context ctx, int startIndex, int endIndex)
	{
		// Clamps endIndex to the last position and returns null when startIndex is past the end.
		// With 10 contacts, readBetween(ctx, 8, 20) clamps endIndex to 9 and returns 2 items, for
		// positions 8 and 9. If the count query fails, maxCount is -1 and any start of 0 or more
		// returns null.
		int maxCount = getPhoneBookCount(ctx);
		if(startIndex >= maxCount)
			return null;
		if(endIndex >= maxCount)
			endIndex = maxCount -1;
		int size = endIndex - startIndex + 1;
		ContactItem[] results = new ContactItem[size];
		for(int i = startIndex; i <= endIndex; ++i)
		{
			// Each position runs its own People query through getItemFromIndex, so the cost grows
			// with the width of the range.
			results[i-startIndex] = getItemFromIndex(ctx, i);
		}
		return results;
	}
	
	/**
	 * 获取通信录中联系人个数
	 * @param ctx
	 * @return 联系人个数
	 */
	public static int getPhoneBookCount(Context ctx)
    {
		// -1 means the query returned no cursor; an empty address book gives 0.
		int result = -1;
    	ContentResolver contentResolver = ctx.getContentResolver();
    	Cursor cursor = contentResolver.query(People.CONTENT_URI,  
                new String[] {People._ID}, null, null, People.DEFAULT_SORT_ORDER); 
        if (cursor != null) 
        {
        	result = cursor.getCount();
        	cursor.close();
        }
        return result;
    }

	/**
	 * Changes only the first row matching kind and type. Empty data with an existing row deletes
	 * it, non-empty data updates it, and when no row matches non-empty data is inserted as a new
	 * row.
	 */
	private static void updateContactMethod(ContentResolver contentResolver, Uri uri, String data,
			String kind, String type)
	{
		Uri mailUri = Uri.withAppendedPath(uri, Contacts.People.ContactMethods.CONTENT_DIRECTORY);
		// kind and type are bound as strings, matching the String.valueOf values that updateItem
		// passes in.
		String where = Contacts.ContactMethodsColumns.KIND + "=? and "  + Contacts.ContactMethodsColumns.TYPE + "=?";
		String[] selectionArgs = new String[] {kind, type};
        Cursor cursor = contentResolver.query(mailUri, new String[] {ContactMethods._ID, ContactMethods.DATA},
                where , selectionArgs, null);
        if (cursor != null && cursor.moveToFirst()) 
        {
        	// 获取邮箱ID
    		String mailID = cursor.getString(cursor.getColumnIndexOrThrow(ContactMethods._ID));
    		Uri uriContactMethods = Uri.withAppendedPath(ContactMethods.CONTENT_URI, mailID);
    		String mail = cursor.getString(cursor.getColumnIndexOrThrow(Contacts.ContactMethodsColumns.DATA));
    		// isMailNotNull picks between update and insert. When the stored DATA is null and data
    		// is empty, neither branch runs and the row is left untouched.
    		boolean isMailNotNull = mail != null;
            boolean isParamNull = BaseUtils.isEmpty(data);
            if(isMailNotNull && isParamNull)
            {   
            	// delete
            	contentResolver.delete(uriContactMethods, null , null);
            }
            else if(!isParamNull)
            {
            	ContentValues values = new ContentValues(3); // 3 params
            	values.put(Contacts.ContactMethodsColumns.KIND, kind);
            	values.put(Contacts.ContactMethodsColumns.TYPE, type);
            	values.put(Contacts.ContactMethodsColumns.DATA, data);
            	if(isMailNotNull)
            		//update
                	contentResolver.update(uriContactMethods, values, null, null); 
            	else
            		//insert
                	contentResolver.insert(uriContactMethods, values);
            }
		}
        else if (!BaseUtils.isEmpty(data))
        {
        	ContentValues values = new ContentValues(3); // 3 params
        	values.put(Contacts.ContactMethodsColumns.KIND, kind);
        	values.put(Contacts.ContactMethodsColumns.TYPE, type);
        	values.put(Contacts.ContactMethodsColumns.DATA, data);
        	contentResolver.insert(mailUri, values);
        }
        if(cursor != null)
        	cursor.close();
	}

	/**
	 * Applies the same delete/update/insert rule as updateContactMethod to the first phone row of
	 * the given type. type is the numeric phone type as a decimal string. It is placed into the
	 * selection directly and parsed with Integer.parseInt when no row exists.
	 */
	private static void updatePhone(ContentResolver contentResolver, Uri uri, String phoneNum, String type){
		Uri phoneUri = Uri.withAppendedPath(uri, People.Phones.CONTENT_DIRECTORY);
		String where = People.Phones.TYPE + "=" +type;
		Cursor phones = contentResolver
			.query(phoneUri, new String[] {People.Phones._ID, People.Phones.NUMBER}, where, null, null);
		 if (phones != null && phones.moveToFirst()) { // has phone
	            // get phone's uri
			String phoneID = phones.getString(phones.getColumnIndexOrThrow(People.Phones._ID));
			String oldNum = phones.getString(phones.getColumnIndexOrThrow(People.Phones.NUMBER));
			Uri uriPhone = Uri.withAppendedPath(Contacts.Phones.CONTENT_URI, phoneID);
			boolean isPhoneNotNull = oldNum != null;
			boolean isParamNull = BaseUtils.isEmpty(phoneNum);
            if(isPhoneNotNull && isParamNull)
            {   
            	// delete
            	contentResolver.delete(uriPhone, null , null);
            }
            else if(!isParamNull)
            {
            	ContentValues values = new ContentValues(2); // 2 params
            	values.put(People.Phones.TYPE, type);
            	values.put(People.Phones.NUMBER, phoneNum);
            	if(isPhoneNotNull)
            		//update
                	contentResolver.update(uriPhone, values, null, null); 
            	else
            		//insert
                	contentResolver.insert(uriPhone, values);
            }
		 }
		 else if (!BaseUtils.isEmpty(phoneNum))
		 {
			 // With no row of this type, the new number goes through insertPhone under the
			 // person's phones directory.
			 insertPhone(contentResolver, uri, phoneNum, Integer.parseInt(type));
		 }
		 if(phones != null)
			 phones.close();
	}

	/*
	 * If company and title are both empty, delete the stored company/title.
	 * If company != null || title != null, insert the employee's company/title.
	 * If company and title are both empty and nothing is stored, do nothing.
	 * Use update when exists the employee's company or title.
	 */

	private static void updateOrganization(ContentResolver contentResolver, Uri uri, String company, String title)
	{
		Uri orgUri = Uri.withAppendedPath(uri, Contacts.Organizations.CONTENT_DIRECTORY);
		Cursor oganizations = contentResolver.query(orgUri, new String[] {
				Contacts.Organizations._ID,
				Contacts.Organizations.COMPANY,
				Contacts.Organizations.TITLE}, Contacts.Organizations.TYPE + "=1"  , null , null);
		if(oganizations != null && oganizations.moveToFirst())
		{
			String organizationID = oganizations.getString(oganizations.getColumnIndexOrThrow(Contacts.Organizations._ID));
			String oldCompany = oganizations.getString(oganizations.getColumnIndexOrThrow(Contacts.Organizations.COMPANY));
			String oldTitle = oganizations.getString(oganizations.getColumnIndexOrThrow(Contacts.Organizations.TITLE));
			Uri uriOrganizations= Uri.withAppendedPath(Contacts.Organizations.CONTENT_URI, organizationID);
	        boolean orgNull = oldCompany == null && oldTitle == null;//isOriginalNull
	        boolean paraNull = BaseUtils.isEmpty(company) && BaseUtils.isEmpty(title);//isParameterNull
	        // Traced cases: stored values with empty parameters fall to the else branch and delete
	        // the row. Both stored fields null with empty parameters enter here but write nothing.
	        // Any non-empty parameter writes.
	        if(orgNull || !paraNull)
	        {
	        	if(!paraNull)
	        	{
	        		ContentValues values = new ContentValues(3); // 3 params
	        		values.put(Contacts.OrganizationColumns.TYPE, Contacts.OrganizationColumns.TYPE_WORK);
	        		// if params's value != null, put this value and it's key in to values, or do nothing
	        		if(!BaseUtils.isEmpty(company))
	        			values.put(Contacts.OrganizationColumns.COMPANY, company);
	        		if(!BaseUtils.isEmpty(title))
	        			values.put(Contacts.OrganizationColumns.TITLE, title);
	        		if(orgNull)
	        			//insert
	        			contentResolver.insert(uriOrganizations, values);
	        		else
	        			// update
	        			contentResolver.update(uriOrganizations, values, null, null);
	        	}
	        }
	        else	// all params == null , delete
	        {
	        	contentResolver.delete(uriOrganizations, null,null);
	        }
			
		}
		else if (!BaseUtils.isEmpty(company) || !BaseUtils.isEmpty(title))
		{
			ContentValues values = new ContentValues(3); // 3 params
			values.put(Contacts.OrganizationColumns.TYPE, Contacts.OrganizationColumns.TYPE_WORK);
			if(!BaseUtils.isEmpty(company))
				values.put(Contacts.OrganizationColumns.COMPANY, company);
			if(!BaseUtils.isEmpty(title))
				values.put(Contacts.OrganizationColumns.TITLE, title);
			contentResolver.insert(orgUri, values);
		}
		if(oganizations != null)
			oganizations.close();
	}

	/**
	 * Renames the person first. If no People row has this id, the update count is 0 and -1 is
	 * returned before any child row is touched. Otherwise each phone type, the work email, the
	 * home address and the organization are reconciled with the item by the helpers below, and 0
	 * is returned.
	 */
	public static int updateItem(Context ctx, ContactItem item)
	{
		String id = item.getId();
		// The id is appended as a path segment, so it must be the row id form that appendItem
		// returns.
		Uri uri = Uri.withAppendedPath(People.CONTENT_URI, id); 
        
		//通讯录条目中的各个属性
		ContentValues values = new ContentValues();
		String mobilePhone = item.getMobilePhone();
		String homePhone = item.getHomePhone();
		String workPhone = item.getWorkPhone();
		String email = item.getEmail();
		String address = item.getAddress();
		String position = item.getTitle();
		String company = item.getCompany();
		ContentResolver contentResolver = ctx.getContentResolver();
		
		values.put(People.NAME, item.getName());
		int result = contentResolver.update(uri, values, null, null);
		if (result == 0) {
			result = -1;
			return result;
		}
		
		String mobile = String.valueOf(Contacts.PhonesColumns.TYPE_MOBILE);
		String work = String.valueOf(Contacts.PhonesColumns.TYPE_WORK);
		String home = String.valueOf(Contacts.PhonesColumns.TYPE_HOME);
		updatePhone(contentResolver, uri, mobilePhone, mobile);
		updatePhone(contentResolver, uri, workPhone, work);
		updatePhone(contentResolver, uri, homePhone, home);
		
		String kindEmail = String.valueOf(Contacts.KIND_EMAIL);
		String kindAddr = String.valueOf(Contacts.KIND_POSTAL);
		String workType = String.valueOf(Contacts.ContactMethodsColumns.TYPE_WORK);
		String homeType = String.valueOf(Contacts.ContactMethodsColumns.TYPE_HOME);
		updateContactMethod(contentResolver, uri, email, kindEmail, workType);
		updateContactMethod(contentResolver, uri, address, kindAddr, homeType);
		
		updateOrganization(contentResolver, uri, company, position);
		
		return 0;
	}

	/**
	 * Returns the names of the groups the person with this id belongs to, in cursor order. Returns
	 * null when there are none or the query fails, rather than an empty array.
	 */
	public static String[] getGroupNamesOfItem(Context ctx, String item)
	{
		Uri uri = GroupMembership.CONTENT_URI;
		Cursor cursor = ctx.getContentResolver().query(uri,
						new String[] {GroupMembership.NAME}, 
						GroupMembership.PERSON_ID + "=?", new String[] {String.valueOf(item)}, null);
		if ((cursor != null) && (cursor.moveToFirst()))
		{
			// The array is sized from getCount, and each cursor row fills the next slot.
			String[] results = new String[cursor.getCount()];
			int index = 0;
			do
			{
				int pos = cursor.getColumnIndex(GroupMembership.NAME);
				String result = cursor.getString(pos);
				results[index] = result;
				index++;
			} while (cursor.moveToNext());
			cursor.close();
			cursor = null;
			return results;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Returns -1 only when the membership is missing and no group has that name. An existing
	 * membership and a new insert both return 0.
	 */
	public static int addItemToGroup(Context ctx, String item, String group) 
	{
		int result = -1;
		ContentResolver cr = ctx.getContentResolver();
		// Membership is checked by person id and group name first, so adding the same person twice
		// creates no duplicate row.
		if (!isContactInGroup(item, group, cr))
		{
			String groupId = getGroupIdByName(cr, group);
			if (groupId == null)
			{
				return result;
			}
			ContentValues values = new ContentValues();
			values.put(GroupMembership.PERSON_ID, item);
			values.put(GroupMembership.GROUP_ID, groupId);
			cr.insert(GroupMembership.CONTENT_URI, values);
		}
		result = 0;
		
	
		return result;
	}
	
	/**
	 * 获取联系人组的ID，通过组名来查找组ID
	 * @param cr
	 * @param group
	 * @return
	 */
	private static String getGroupIdByName(ContentResolver cr, String group)
	{
		// Returns the _id of the first group whose name matches exactly, or null when none does.
		String where = Groups.NAME + "=?";
		Cursor cursor = cr.query(Groups.CONTENT_URI, new String[] {Groups._ID} ,
				where, new String[] {String.valueOf(group)}, null);
		if ((cursor != null) && (cursor.moveToFirst()))
		{
			String idStr = cursor.getString(cursor.getColumnIndex(Groups._ID));
			cursor.close();
			cursor = null;
			return idStr;
		}else{
			return null;
		}
	}
	
	private static boolean isContactInGroup(String item, String group, ContentResolver cr)
	{
		boolean result = false;
		
		String[] columns = new String[] {
				GroupMembership._ID,
				GroupMembership.NAME
		};
		String[] selectionArgs = new String[] {
				item,
				group
		};
		
		Cursor cursor = cr.query(GroupMembership.CONTENT_URI, columns, 
				GroupMembership.PERSON_ID + "=? and " + GroupMembership.NAME + "=?",
				selectionArgs, null);
	
		// Any row matching both person id and group name counts as membership.
		if ((cursor == null) || (cursor.getCount() == 0))
		{
			return result;
		}
		else
		{
			result = true;
			cursor.close();
		}	

		return result;
	}

	/**
	 * Deletes only the first membership row for this person and group name. Returns 0 whether or
	 * not a row was found.
	 */
	public static int removeItemFromGroup(Context ctx, String item, String group)
	{
		int result = 0;
		ContentResolver cr = ctx.getContentResolver();
		Cursor cursor = cr.query(GroupMembership.CONTENT_URI, new String[] {GroupMembership._ID},
				GroupMembership.PERSON_ID + "=? and " + GroupMembership.NAME + "=?",
				new String[] {item, group}, null);
		
		//Check has the group.
		if ((cursor != null) && (cursor.moveToFirst()) && (cursor.getCount() != 0))
		{
			int orgId = cursor.getColumnIndexOrThrow(GroupMembership._ID);
			String memberId = cursor.getString(orgId);
			Uri contentUri = Uri.withAppendedPath(GroupMembership.CONTENT_URI, memberId);
			cr.delete(contentUri, null, null);
			cursor.close();
		}
		else if (cursor != null)
		{
			cursor.close();
		}

		result = 0;
		return result;
	}

	/**
	 * Returns every group name in cursor order, or null when there are no groups.
	 */
	public static String[] getAvailableGroupNames(Context ctx)
	{
		String[] result = null;
		Cursor cursor = ctx.getContentResolver().query(Groups.CONTENT_URI, 
						new String[] {Groups.NAME}, null, null , null);
		if ((cursor != null) && (cursor.moveToFirst()))
		{
			result = new String[cursor.getCount()];
			int index = 0;
			do
			{
				int orgId = cursor.getColumnIndex(Groups.NAME);
				String name = cursor.getString(orgId);
				result[index] = name;
				index++;
			} while (cursor.moveToNext());
			cursor.close();
			cursor = null;
		}

		return result;
	}
	
	/**
	 * True when any group has exactly this name; false also when the query returns no cursor.
	 */
	private static boolean isGroupExist(ContentResolver cr, String name){
		boolean result = false;
		Cursor cursor = cr.query(Groups.CONTENT_URI, new String[] {Groups._ID},
				Groups.NAME + "=?", new String[] {String.valueOf(name)} , null);
		if (cursor != null){
			if (cursor.getCount() == 0){}
			else {result = true;}
			cursor.close();
		}
		
		return result;
	}

	/**
	 * Inserts a group only when no group of that name exists, so repeated calls add no duplicate.
	 * Always returns 0.
	 */
	public static int createGroup(Context ctx, String groupName) 
	{
		int result = 0;
		ContentResolver cr = ctx.getContentResolver();
		if (!isGroupExist(cr, groupName)) {
			ContentValues values = new ContentValues(1);
			values.put(Groups.NAME, groupName);
			ctx.getContentResolver().insert(Groups.CONTENT_URI, values);
		}
		return result;
	}

	public static int deleteGroup(Context ctx, String groupName) 
	{
		int result = 0;
		// A group named exactly "Contacts" is refused with -1. Any other unknown name deletes
		// nothing and still returns 0.
		if (groupName.equals("Contacts")) //It is not recommended to delete default group.
		{
			Log.i("xface", "Can not delete default group--\"Contacts\"");
			result = -1;
			return result;
		}
		ContentResolver cr = ctx.getContentResolver();
		String groupId = getGroupIdByName(cr, groupName);   //根据组名获取组Id
		if (groupId != null) 
		{
			Uri uri = Uri.withAppendedPath(Groups.CONTENT_URI,	groupId);
			cr.delete(uri, null, null);
		}
		return result;
	}
	
	/**
	 * Builds an id list from the group's memberships, queries those People rows, and fills each
	 * item with phones, email, address, company and title. Returns null when the group has no
	 * members or a query fails.
	 */
	public static ContactItem[] getGroupMembers(Context ctx, String group)
	{
		ContactItem[] itemList = null;
		ContentResolver cr = ctx.getContentResolver();
		
		String whereClause = getWhereClauseOfQuery(cr, group);
		if (whereClause == null)
			return null;
		
	
	    // whereClause is a complete raw selection of the form people._id in (...), so no selection
	    // arguments are passed.
	    Cursor cursor = cr.query(People.CONTENT_URI, //Find people by whereClause
                new String[] {People._ID, People.NAME}, whereClause, null, null);
    	
		if (cursor != null) 
		{	
			if ( cursor.moveToFirst() && (cursor.getCount() != 0) )
			{
		    	itemList = new ContactItem[cursor.getCount()];
		    	int i = 0;
		    	do
		    	{
		    		ContactItem contactItem = new ContactItem();
					
		    		contactItem.setId( cursor.getString(cursor.getColumnIndex(People._ID)) );
		    		contactItem.setName( cursor.getString(cursor.getColumnIndex(People.NAME)) );
		    		Uri contactUri = ContentUris.withAppendedId(People.CONTENT_URI, Long.parseLong(contactItem.getId()));
		    		getPhones(cr, contactUri, contactItem);
		    		getEmailAndAddr(cr, contactUri, contactItem);
		    		getCompanyAndTitle(cr, contactUri, contactItem);
		    		//add
		    		itemList[i] = contactItem;
		    		i++;
		    		
		    	}
		    	while ( cursor.moveToNext());
		    	cursor.close();
			}
			else
			{
				cursor.close();
			}

		}
		
		return itemList;
	}
	
	/**
	 * 根据组名生成查询该组成员的条件语句
	 * @param cr
	 * @param group
	 * @return 条件语句，组内无成员时为null
	 */
	private static String getWhereClauseOfQuery(ContentResolver cr, String group)
	{
		// With member ids 3, 7 and 12, this builds people._id in (3, 7, 12). The closing
		// parenthesis is added only after at least one id was seen, so a group with no members
		// gives null.
		String whereClause = null;
		String[] columns = new String[] {
				GroupMembership.PERSON_ID,
				GroupMembership.NAME
		};
		String selection = GroupMembership.NAME + "=? and " + GroupMembership.PERSON_ID + " is not null";
		Cursor cursor = cr.query(GroupMembership.CONTENT_URI, columns,
				selection, new String[]{group}, null);
		if (cursor != null)
		{
			if (cursor.moveToFirst())
			{
				do
				{
					String contactId = cursor.getString(cursor.getColumnIndex(GroupMembership.PERSON_ID));
					if (whereClause == null)
					{
						whereClause = "people." + People._ID + " in (" + contactId;
					}
					else
					{
						whereClause = whereClause + ", " + contactId;
					}
				} while (cursor.moveToNext());
			}
			
			if (whereClause != null)
			{
				whereClause = whereClause + ")";
			}

			cursor.close();
			cursor = null;
		}
		return whereClause;
	}
}
