/*
 * Copies JSON fields into model properties by reflection. A subclass supplies a map from JSON key
 * to property name. UpdateFromJSONObject then calls the public setter "set" + name, choosing the
 * parameter type from the value's runtime class.
 */
package com.cytavel.evvivio.data.Model;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BasedObject {

	public abstract HashMap<String, String> JSONKeyPathsByPropertyKey();

	/**
	 * Each entry is handled on its own, because exceptions are caught per iteration. A missing
	 * key, a failing setter, or a setter that is absent or declared with another parameter type
	 * skips just that key, since getMethod needs an exact public match.
	 */
	public void UpdateFromJSONObject(JSONObject jObject) { // kvc set object
		HashMap<String, String> hashMap = JSONKeyPathsByPropertyKey();
		Iterator<Map.Entry<String, String>> iter = hashMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			String JSONkey = entry.getKey();
			String propertyKey = entry.getValue();
			String setMethod;
			Object propertyValue;
			try {
				setMethod = "set" + propertyKey;
				propertyValue = jObject.get(JSONkey);
				// These are exact class tests: a Double, or JSONObject.NULL for a JSON null,
				// matches no branch, so no setter is called.
				if (propertyValue.getClass() == String.class) {
					Method method = this.getClass().getMethod(setMethod, String.class);
					method.invoke(this,propertyValue);
				}else if (propertyValue.getClass() == Integer.class) {
					// org.json yields Integer for numbers that fit an int and Long for larger
					// ones, so a Long value reaches only a setter declared with Long.
					Method method = this.getClass().getMethod(setMethod, Integer.class);
					method.invoke(this,propertyValue);
				}else if (propertyValue.getClass() == Long.class) {
					Method method = this.getClass().getMethod(setMethod, Long.class);
					method.invoke(this,propertyValue);
				}else if (propertyValue.getClass() == Boolean.class) {
					Method method = this.getClass().getMethod(setMethod, Boolean.class);
					method.invoke(this,propertyValue);
				}else if (propertyValue.getClass() == Float.class) {
					Method method = this.getClass().getMethod(setMethod, Float.class);
					method.invoke(this,propertyValue);
				}else if (propertyValue.getClass() == JSONArray.class) {
					// Array elements are copied as raw org.json values, so nested objects stay
					// JSONObject; the setter is found by the erased List type.
					JSONArray jsonArray = (JSONArray) propertyValue;
					List<Object> valueArray = new ArrayList<Object>();
					for (int i = 0; i < jsonArray.length(); i++) {
						Object jsonValue = jsonArray.get(i);
						valueArray.add(jsonValue);
					}
					Method method = this.getClass().getMethod(setMethod, List.class);
					method.invoke(this,valueArray);
				}
				// Nested objects become a flat Map of their top-level keys; inner values stay
				// org.json values and are not converted recursively.
				if (propertyValue.getClass() == JSONObject.class) {
					JSONObject JSONObjectValue = (JSONObject)propertyValue;
					Map<String, Object> mapValue = new HashMap<String, Object>();
					@SuppressWarnings("unchecked")
					Iterator<String> m_iter = JSONObjectValue.keys();
					while (m_iter.hasNext()) {
						Object jsonValue = null;
						String m_key = m_iter.next();
						jsonValue = JSONObjectValue.get(m_key);
						mapValue.put(m_key, jsonValue);
					}
					Method method = this.getClass().getMethod(setMethod, Map.class);
					method.invoke(this,mapValue);
				}
			} catch (JSONException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {

			}
		}
	}
}
