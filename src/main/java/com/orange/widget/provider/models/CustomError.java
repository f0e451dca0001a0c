package com.orange.widget.provider.models;

/*
 *   Modelo del error que acompaña al informe de consumo; el widget no lo lee.
 *
 */
public class CustomError {
}
