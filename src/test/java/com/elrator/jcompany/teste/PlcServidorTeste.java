package com.elrator.jcompany.teste;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Sobe a aplicacao web de src/main/webapp num Jetty embutido, numa porta livre, para os testes.
 */
public final class PlcServidorTeste {

	private static Server servidor;
	private static int porta;
	private static WebAppContext contexto;

	private PlcServidorTeste() {
	}

	public static synchronized void inicia() throws Exception {
		if (servidor != null)
			return;
		servidor = new Server(0);
		WebAppContext ctx = new WebAppContext();
		ctx.setContextPath("/jcompany");
		ctx.setResourceBase("src/main/webapp");
		ctx.setParentLoaderPriority(true);
		ctx.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/[^/]*(jstl|struts)[^/]*\\.jar$");
		ctx.setAttribute("org.eclipse.jetty.containerInitializers",
				Collections.singletonList(new ContainerInitializer(new JettyJasperInitializer(), null)));
		ctx.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
		ctx.addBean(new ServletContainerInitializersStarter(ctx), true);
		contexto = ctx;
		servidor.setHandler(ctx);
		servidor.start();
		porta = ((ServerConnector) servidor.getConnectors()[0]).getLocalPort();
	}

	public static WebAppContext getContexto() {
		return contexto;
	}

	public static String url(String caminho) {
		return "http://localhost:" + porta + "/jcompany" + caminho;
	}

	/** Resposta de uma requisicao: status, cabecalhos e corpo. */
	public static HttpURLConnection requisita(String caminho, String metodo, String corpo) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(url(caminho)).openConnection();
		con.setInstanceFollowRedirects(false);
		con.setRequestMethod(metodo);
		if (corpo != null) {
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = con.getOutputStream();
			out.write(corpo.getBytes("UTF-8"));
			out.close();
		}
		con.getResponseCode();
		return con;
	}

	public static String corpo(HttpURLConnection con) throws Exception {
		InputStream in = con.getResponseCode() >= 400 ? con.getErrorStream() : con.getInputStream();
		if (in == null)
			return "";
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			b.write(buf, 0, n);
		in.close();
		return b.toString("UTF-8");
	}
}
