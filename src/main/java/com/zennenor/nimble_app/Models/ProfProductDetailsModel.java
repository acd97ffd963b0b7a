/*
 * Declares an empty class with no fields or methods, so its instances carry no data.
 */
package com.zennenor.nimble_app.Models;

public class ProfProductDetailsModel {
}
