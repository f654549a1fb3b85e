// Substituto (stub) do JNDI de um container EJB: ver o comentario da classe e o README.
package com.elrator.jcompany.stubs;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

/**
 * SUBSTITUTO (stub) do JNDI de um container EJB, que nao existe aqui: um InitialContextFactory
 * cujos contextos compartilham um mapa nome -> objeto (lookup, bind, rebind, unbind, close).
 * Quem faz o papel do container liga nele o facade criado pelo programa; o caminho EJB de
 * PlcControleLocator.getFacade / PlcEjbHelper.lookupEJB o encontra pelo nome.
 * Selecionado pela configuracao padrao do JNDI: java.naming.factory.initial = esta classe.
 * Nome nao ligado: NameNotFoundException; demais operacoes: OperationNotSupportedException.
 */
public class PlcJndiStubContextFactory implements InitialContextFactory {

	private static final Map<String, Object> nomes = new ConcurrentHashMap<String, Object>();

	public Context getInitialContext(Hashtable<?, ?> ambiente) {
		return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class[] {Context.class},
				new InvocationHandler() {
					public Object invoke(Object proxy, Method metodo, Object[] args) throws Exception {
						String op = metodo.getName();
						String nome = args != null && args.length > 0 && args[0] != null ? args[0].toString() : null;
						if (op.equals("lookup")) {
							Object obj = nomes.get(nome);
							if (obj == null) {
								throw new NameNotFoundException(nome);
							}
							return obj;
						} else if (op.equals("bind") || op.equals("rebind")) {
							nomes.put(nome, args[1]);
						} else if (op.equals("unbind")) {
							nomes.remove(nome);
						} else if (!op.equals("close")) {
							throw new OperationNotSupportedException(op);
						}
						return null;
					}
				});
	}
}
