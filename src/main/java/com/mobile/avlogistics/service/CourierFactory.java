/*
 * Hands out IService objects through static methods named after each request type. Every method
 * returns a new ServiceImpl, so no instance is shared or cached. The method chosen doesn't change
 * which implementation the caller gets; only the IService method called later decides the
 * behavior.
 */
package com.mobile.avlogistics.service;

import com.mobile.avlogistics.service.impl.ServiceImpl;

/*
 * CourierFactory is used to return appropriate type of service and implementation instance
 */
public class CourierFactory {
	/*
	 * @return service instance used for login
	 */
	public static IService getLogin() {
		return new ServiceImpl();
	}
	/**
	 * Works the same as getLogin: the name only labels the call site, and callers hold a separate
	 * ServiceImpl for each call.
	 */
	public static IService getDelivaryTypes() {
		return new ServiceImpl();
	}
	public static IService getReason() {
		return new ServiceImpl();
	}
	public static IService getCustomer() {
		return new ServiceImpl();
	}
	public static IService getConsignee() {
		return new ServiceImpl();
	}
	public static IService getLoadType() {
		return new ServiceImpl();
	}
	public static IService getState() {
		return new ServiceImpl();
	}
	public static IService getHub() {
		return new ServiceImpl();
	}
	public static IService getDRS() {
		return new ServiceImpl();
	}
	public static IService getPickup() {
		return new ServiceImpl();
	}
	public static IService getCreateDRSNo() {
		return new ServiceImpl();
	}
	public static IService saveDeliveryReturn() {
		return new ServiceImpl();
	}
	public static IService  saveBooking() {
		return new ServiceImpl();
	}
	public static IService  saveBulkDeliveryReturn() {
		return new ServiceImpl();
	}
	public static IService  getListofBooking() {
		return new ServiceImpl();
	}
	public static IService  getBookingstkr() {
		return new ServiceImpl();
	}
	
}
