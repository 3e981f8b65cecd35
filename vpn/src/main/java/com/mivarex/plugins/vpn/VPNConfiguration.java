/*
 * Holds the one stored VPN configuration object: client colors, upload and download limits, and
 * server network details kept out of every view. Each field is read and written through a plain
 * getter and setter with no checks, so any value, null included, is stored as given. The field
 * annotations decide how each value is stored, which view shows it, and its default.
 */
package com.mivarex.plugins.vpn;

import com.jadaptive.api.entity.ObjectType;
import com.jadaptive.api.events.GenerateEventTemplates;
import com.jadaptive.api.repository.SingletonUUIDEntity;
import com.jadaptive.api.template.FieldRenderer;
import com.jadaptive.api.template.FieldType;
import com.jadaptive.api.template.ObjectDefinition;
import com.jadaptive.api.template.ObjectField;
import com.jadaptive.api.template.ObjectView;
import com.jadaptive.api.template.ObjectViewDefinition;
import com.jadaptive.api.template.ObjectViews;
import com.jadaptive.api.ui.pages.config.ConfigurationItem;

import java.util.Collection;

/**
 * A singleton, so there is only one configuration object.
 */
@ObjectDefinition(
		bundle = "vpnConfiguration",
		resourceKey = VPNConfiguration.RESOURCE_KEY,
		type = ObjectType.SINGLETON)
@ObjectViews(
		@ObjectViewDefinition(
				value = VPNConfiguration.APPEARANCE_VIEW, 
				bundle = "vpnConfiguration"
		)
)
@ConfigurationItem(icon = "fa-laptop-mobile")
@GenerateEventTemplates
public class VPNConfiguration extends SingletonUUIDEntity {
	
    /**
     * Changing this value stops previously serialized instances from deserializing into this
     * class.
     */
    private static final long serialVersionUID = -7608027441233694463L;
	
    /**
     * The same constant feeds both the class annotation and getResourceKey, so the two always
     * agree.
     */
    public static final String RESOURCE_KEY = "vpnConfiguration";
    /**
     * The class-level ObjectViews annotation registers this view with the vpnConfiguration bundle,
     * and both color fields are shown in it.
     */
    public static final String APPEARANCE_VIEW = "vpnAppearance";
    /**
     * The upload and download limit fields below are placed in this view.
     */
    public static final String PERFORMANCE_VIEW = "vpnPerformance";

    public enum VPNMode { ON_PREM }

    @Override
	public String getResourceKey() {
		return RESOURCE_KEY;
	}

	/**
	 * Edited through the color chooser renderer. It has no initializer or annotation default, so
	 * it stays null until it is set.
	 */
	@ObjectField(type = FieldType.TEXT)
	@ObjectView(value = APPEARANCE_VIEW, renderer = FieldRenderer.COLOR_CHOOSER, weight = 0)
	private String clientAccent;
	
	@ObjectField(type = FieldType.TEXT)
	@ObjectView(value = APPEARANCE_VIEW, renderer = FieldRenderer.COLOR_CHOOSER, weight = 10)
	private String clientForeground;

	/**
	 * The 100 default comes only from the annotation, since the Java field itself starts at 0. The
	 * same applies to the download limit.
	 */
	@ObjectField(type = FieldType.LONG, defaultValue = "100")
	@ObjectView(value = PERFORMANCE_VIEW, weight = 0)
	private long uploadMbytesPerSec;

	@ObjectField(type = FieldType.LONG, defaultValue = "100")
	@ObjectView(value = PERFORMANCE_VIEW, weight = 0)
	private long downloadMbytesPerSec;

	/**
	 * The hidden fields are stored with the object but are not shown in any view.
	 */
	@ObjectField(type = FieldType.TEXT, hidden = true)
	private Collection<String> serverLANInterfaces;

	/**
	 * Defaults to true in both the annotation and the initializer.
	 */
	@ObjectField(type = FieldType.BOOL, defaultValue = "true", hidden = true)
	private boolean allServerLANInterfaces = true;

	/**
	 * Like the other hidden strings below, this has no default and reads as null until its setter
	 * is called.
	 */
	@ObjectField(type = FieldType.TEXT, hidden = true)
	private String gatewayInterface;
	
	@ObjectField(type = FieldType.TEXT, hidden = true)
	private String gatewayAddress;
	
	@ObjectField(type = FieldType.TEXT, hidden = true)
	private String lastWebIp;

	public String getLastWebIp() {
		return lastWebIp;
	}

	public void setLastWebIp(String lastWebIp) {
		this.lastWebIp = lastWebIp;
	}

	public String getGatewayInterface() {
		return gatewayInterface;
	}

	public void setGatewayInterface(String gatewayInterface) {
		this.gatewayInterface = gatewayInterface;
	}

	public String getGatewayAddress() {
		return gatewayAddress;
	}

	public void setGatewayAddress(String gatewayAddress) {
		this.gatewayAddress = gatewayAddress;
	}


	/**
	 * Returns the boxed value of a primitive field, so it is never null.
	 */
	public Boolean isAllServerLANInterfaces() {
		return allServerLANInterfaces;
	}

	public void setAllServerLANInterfaces(boolean allServerLANInterfaces) {
		this.allServerLANInterfaces = allServerLANInterfaces;
	}

	/**
	 * Returns the stored collection itself, so changes a caller makes to it change this entity's
	 * state. Null until it is set.
	 */
	public Collection<String> getServerLANInterfaces() {
		return serverLANInterfaces;
	}

	/**
	 * Stores the given reference without copying it.
	 */
	public void setServerLANInterfaces(Collection<String> serverLANInterfaces) {
		this.serverLANInterfaces = serverLANInterfaces;
	}

	public long getUploadMbytesPerSec() {
		return uploadMbytesPerSec;
	}

	public void setUploadMbytesPerSec(long uploadMbytesPerSec) {
		this.uploadMbytesPerSec = uploadMbytesPerSec;
	}

	public long getDownloadMbytesPerSec() {
		return downloadMbytesPerSec;
	}

	public void setDownloadMbytesPerSec(long downloadMbytesPerSec) {
		this.downloadMbytesPerSec = downloadMbytesPerSec;
	}

	/**
	 * Returns null when no accent color has been set.
	 */
	public String getClientAccent() {
		return clientAccent;
	}

	public void setClientAccent(String clientAccent) {
		this.clientAccent = clientAccent;
	}

	public String getClientForeground() {
		return clientForeground;
	}

	public void setClientForeground(String clientForeground) {
		this.clientForeground = clientForeground;
	}

}
