/*
 * A district-level address type that adds nothing to AddressModel.
 */
package com.cytavel.evvivio.data.Model.Address;

public class DistrictModel extends AddressModel {
}
