/*
 * Has no methods; CaptureMonitoring.build returns the monitor as this type.
 */
package fr.pelnenia.impact.application;

public interface ICaptureMonitoring {
}
