/*
 * Serializable base for objects built from JSON, holding an ID filled from the "mID" key through
 * JsonAnnotation. It also provides a Base64 text round trip of Java serialization and a reflective
 * toString.
 */
package jp.quademex.service;

import android.util.Base64;
import android.util.Base64InputStream;
import android.util.Base64OutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;

import jp.quademex.util.LogDebug;

public class BaseInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	
	@JsonAnnotation(key="mID")
	public String mBaseID;
	
	/**
	 * Java-serializes object and Base64-encodes it, with Base64.DEFAULT line breaks. Returns null if
	 * serialization fails.
	 */
	static public String objectToString(Serializable object) {
	    String result = null;
	    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
	    try {
	        new ObjectOutputStream(byteArrayOutputStream).writeObject(object);
	        byte[] bytes = byteArrayOutputStream.toByteArray();
	        byteArrayOutputStream.close();
	        // A fresh buffer receives the Base64 text; the first one held only the raw serialized
	        // bytes.
	        byteArrayOutputStream = new ByteArrayOutputStream();
	        Base64OutputStream base64OutputStream = new Base64OutputStream(byteArrayOutputStream, Base64.DEFAULT);
	        base64OutputStream.write(bytes);
	        base64OutputStream.close();
	        byteArrayOutputStream.close();
	        result = new String(byteArrayOutputStream.toByteArray());
	    }
	    catch (Exception e) {
	    	LogDebug.e("save object fail", object.getClass().toString()+e.toString());
	    }
	    return result;
	}
	
	/**
	 * Reverses objectToString by decoding the Base64 and deserializing. Any failure, including
	 * null input, is logged and returns null.
	 */
	static public Object stringToObject (String encodedObject) {
	    Object object = null;
	    try {
	        object = new ObjectInputStream(new Base64InputStream(new ByteArrayInputStream(encodedObject.getBytes()), Base64.DEFAULT)).readObject();
	    }
	    catch (Exception e) {
	    	LogDebug.e("get object fail","");
	    }
	    return object;
	}
	
	public String getmBaseID() {
		return mBaseID;
	}

	public void setmBaseID(String mBaseID) {
		this.mBaseID = mBaseID;
	}
	
	@Override
	public String toString() {
		StringBuffer sb=new StringBuffer();
		// Only fields declared on the runtime class are listed, so a subclass's output omits the
		// inherited mBaseID. Static fields are included.
		Field[] fields=getClass().getDeclaredFields();
		
		for(Field f:fields){
			try {
				 f.setAccessible(true);
				 String key=f.getName();
				 String value="";
				 
				 try{
					 // A non-String field throws ClassCastException and shows as empty; for
					 // example, serialVersionUID prints "serialVersionUID: ". A null String field
					 // prints "null".
					 value=(String) f.get(this);
				 }catch(java.lang.ClassCastException classCast){
					 // non-string fields are shown with an empty value
				 }
				 
				 sb.append(key).append(": ").append(value).append("\n");
				 
				 
			} catch (Exception e) {
				 LogDebug.e(getClass().toString(), "toString error"+e.toString());
			}
		}
		
		return sb.toString();
	}
}
