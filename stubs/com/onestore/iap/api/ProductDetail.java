/*
 * Stand-in for the ONE store in-app purchase SDK (IAP API v5; a billing service, not rebuilt). It
 * answers unpaid: see PurchaseClient for its one static seam.
 */
package com.onestore.iap.api;

public class ProductDetail {
}
