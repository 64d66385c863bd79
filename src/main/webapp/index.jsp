<% response.sendRedirect("login.html"); %>
