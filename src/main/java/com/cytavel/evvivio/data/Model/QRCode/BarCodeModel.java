package com.cytavel.evvivio.data.Model.QRCode;

/**
 * A secret barcode's state as its password opens it: the same fields as a secret QR code's.
 */
public class BarCodeModel extends SecretQRCodeModel {
}
