/*
 * Carries no fields, so only its class identifies it to any receiver.
 */
package com.brilaria.sapling.bean

class EventPaySuccessMsg {
}
