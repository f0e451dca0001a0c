package com.orange.widget.provider.models;

/*
 *   Modelo del periodo de validez de un bucket, tal como llega en el informe de consumo; el widget
 *   no lo lee.
 *
 */
public class ValidFor {
}
