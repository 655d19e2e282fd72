package fr.m2m.capture.license;

/**
 * Fonctions soumises à licence.
 */
public enum LICFeature {
	LICF_BartServer_Enabled
}
