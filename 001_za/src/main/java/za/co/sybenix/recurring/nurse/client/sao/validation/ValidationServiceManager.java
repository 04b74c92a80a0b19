/*
 * Adds no members of its own; its behaviour comes from AbstractServiceManager.
 */
package za.co.sybenix.recurring.nurse.client.sao.validation;

import za.co.sybenix.recurring.nurse.client.sao.AbstractServiceManager;

public class ValidationServiceManager extends AbstractServiceManager
{
}
