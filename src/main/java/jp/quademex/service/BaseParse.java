/*
 * Maps minidev JSON values onto objects by reflection. parseObjectJson hands a JSON object or
 * array to parserJsonToObject, which builds one instance or a list of instances. Each instance is
 * created through its public no-argument constructor, and each field annotated with JsonAnnotation
 * is filled from that key. Nested objects recurse, and arrays become lists through
 * parserJsonArrayToArrayList. listKey names keys whose values become BaseInfo instances carrying
 * only an ID.
 */
package jp.quademex.service;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import jp.quademex.util.LogDebug;
import jp.quademex.util.StackTraceInfo;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class BaseParse implements IParserInfo {
	protected static Object parserJsonToObject(Object obj, Class<?> clazz)
			throws Exception {
		// An empty listKey means no key is treated as an ID reference.
		return parserJsonToObject(obj, clazz, new ArrayList<String>());
	}

	protected static Object parserJsonToObject(Object obj, Class<?> clazz,
			ArrayList<String> listKey) throws Exception {
		Object result = null;

		if (obj instanceof JSONObject) {
			result = parserJsonObjectToObject(obj, clazz, listKey);
		} else if (obj instanceof JSONArray) {
			JSONArray ja = (JSONArray) obj;
			ArrayList<Object> arrJsonObj = new ArrayList<Object>();

			int total = ja.size();
			for (int i = 0; i < total; ++i) {
				Object temp = ja.get(i);
				// Each array element must be a JSON object; any other element makes
				// parserJsonObjectToObject throw ClassCastException out of this method.
				Object sObj = parserJsonObjectToObject(temp, clazz,
						listKey);
				arrJsonObj.add(sObj);
			}
			result = arrJsonObj;
		} else {
			throw new Exception("not implement this case: json type");
		}

		return result;
	}

	private static <T> void addDeclaredAndInheritedFields(Class<T> c,
			Collection<Field> fields) {
		// Walks up to Object, collecting the subclass's fields first, so private superclass fields
		// such as BaseInfo.mBaseID are also filled.
		fields.addAll(Arrays.asList(c.getDeclaredFields()));
		Class<? super T> superClass = c.getSuperclass();
		if (superClass != null) {
			addDeclaredAndInheritedFields(superClass, fields);
		}
	}

	private static <T> T parserJsonObjectToObject(Object obj, Class<?> clazz,
			ArrayList<String> listKey) throws Exception {
		JSONObject jo = (JSONObject) obj;
		List<Field> fields = new ArrayList<Field>();
		// Iterate throug the fields
		addDeclaredAndInheritedFields(clazz, fields);

		@SuppressWarnings("unchecked")
		T newInstance = (T) clazz.getConstructor().newInstance();

		if (newInstance != null) {
			for (Field field : fields) {
				JsonAnnotation anotation = field
						.getAnnotation(JsonAnnotation.class);
				// Fields without the annotation keep their constructor values.
				if (anotation != null) {
					field.setAccessible(true);
					try {
						Object temp = jo.get(anotation.key());
						if (temp != null) {
							if (temp instanceof JSONArray) {
								// Each element's text becomes the mBaseID of a new instance of the
								// list's element type; for example, [3,7] gives two items with IDs
								// "3" and "7". The field must be a generic List of a BaseInfo
								// subtype.
								if (listKey.contains(anotation.key())) {
									JSONArray json_data = (JSONArray) temp;
									int count = json_data.size();
									java.util.ArrayList<Object> infoList = new java.util.ArrayList<Object>();

									for (int i = 0; i < count; i++) {
										Object object = json_data.get(i);
										StringBuilder sb=new  StringBuilder(object.toString());
										BaseInfo info_temp;

										ParameterizedType pType = (ParameterizedType) field
												.getGenericType();
										Type castType = pType
												.getActualTypeArguments()[0];

										Class<?> claz = (Class<?>) castType;
										info_temp = (BaseInfo) claz.getConstructor().newInstance();
										info_temp.setmBaseID(sb.toString());
										infoList.add(info_temp);
									}
									field.set(newInstance, infoList);
								} else if (List.class.isAssignableFrom(field
										.getType())) {
									ParameterizedType pType = (ParameterizedType) field
											.getGenericType();
									Type castType = pType
											.getActualTypeArguments()[0];
									field.set(
											newInstance,
											parserJsonArrayToArrayList(
													(JSONArray) temp, castType,
													listKey));
								} else {
									// An array in a field that is not a List is stored as its JSON
									// text.
									field.set(newInstance, temp.toString());
								}
							} else if (temp instanceof JSONObject) {
								// A nested object is parsed into the field's declared type only
								// when that type is a BaseInfo subtype; otherwise the field gets
								// the JSON text.
								if (BaseInfo.class.isAssignableFrom(field
										.getType())) {
									field.set(
											newInstance,
											parserJsonObjectToObject(temp,
													field.getType(), listKey));
								} else {
									field.set(newInstance, temp.toString());
								}
							} else {
								// A scalar under a listKey key becomes a new instance of the
								// field's type carrying the value as its ID.
								if (listKey.contains(anotation.key())) {
									BaseInfo info_temp;
									info_temp = (BaseInfo) field.getType().getConstructor().newInstance();
									info_temp.setmBaseID(temp.toString());
									field.set(newInstance, info_temp);
								} else {
									// Scalars are stored as text, so 5 becomes "5"; a field whose
									// type is not String makes set throw, which the catch below
									// logs.
									field.set(newInstance, temp.toString());
								}
							}
						} else {
							// A missing key or JSON null gives Lists an empty ArrayList and other
							// fields "". For non-String fields the set fails and is logged.
							if (List.class.isAssignableFrom(field.getType())) {
								field.set(newInstance,
										new ArrayList<Object>());
							} else {
								field.set(newInstance, "");
							}
						}
					} catch (Exception e) {
						// A per-field failure is only logged, and the remaining fields are still
						// filled.
						LogDebug.e("parse Json null key:",
								anotation.toString());
					}
				}

			}
		}

		return newInstance;
	}

	private static <T> ArrayList<T> parserJsonArrayToArrayList(JSONArray ja,
			Type clazzType, ArrayList<String> listKey) throws Exception {
		LogDebug.trackMethod(BaseParse.class.getName(),
				StackTraceInfo.getCurrentMethodName());
		Class<?> clazz = (Class<?>) clazzType;
		ArrayList<T> result = new ArrayList<T>();

		// String elements are added as they are. Any other element type is parsed as an object,
		// which throws if an element is not a JSON object.
		if (String.class.isAssignableFrom(clazz)) {
			for (int i = 0; i < ja.size(); ++i) {
				result.add((T) ja.get(i));
			}
		} else {
			for (int i = 0; i < ja.size(); ++i) {
				result.add((T) parserJsonObjectToObject(ja.get(i), clazz,
						listKey));
			}
		}

		return result;
	}

	// implement method auto define object
	@Override
	public Object parseObjectJson(Object jsonObject) throws Exception {
		LogDebug.trackMethod(getClass().getName(),
				StackTraceInfo.getCurrentMethodName());

		// Always targets BaseInfo, so only mBaseID is filled.
		return parserJsonToObject(jsonObject, BaseInfo.class);
	}
}
