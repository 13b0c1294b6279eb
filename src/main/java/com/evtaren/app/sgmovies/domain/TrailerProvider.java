/*
 * Declares no methods, so implementing it adds no behavior.
 */
package com.evtaren.app.sgmovies.domain;

public interface TrailerProvider {
}
