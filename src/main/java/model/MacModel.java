/*
 * Wraps a single public mac string, bound to the JSON key "mac".
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MacModel {

	@Expose
	@SerializedName("mac")
	public String mac;
}
